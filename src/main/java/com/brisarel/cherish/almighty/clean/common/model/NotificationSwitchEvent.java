/*
 * Carries one on/off flag, which is false until setEnabled is called and is read back through
 * getEnabled.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class NotificationSwitchEvent
{
    private boolean enabled = false;


    public boolean getEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean enable)
    {
        this.enabled = enable;
    }

}
