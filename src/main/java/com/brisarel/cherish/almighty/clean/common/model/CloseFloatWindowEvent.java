/*
 * Declares an empty class; an instance carries no data beyond its type.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class CloseFloatWindowEvent
{

}
