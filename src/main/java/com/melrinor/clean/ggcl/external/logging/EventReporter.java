package com.melrinor.clean.ggcl.external.logging;

import android.content.Context;
import android.content.pm.AppCtx;

import com.melrinor.clean.ggcl.internal.bean.LocationInfoBean;
import com.melrinor.clean.ggcl.internal.advert.base.AdSource;
import com.melrinor.clean.ggcl.internal.net.DebugLog;
import com.melrinor.clean.ggcl.internal.oter.StringDecryptor;
import com.brisarel.cherish.almighty.clean.common.util.StringUtils;
import com.brisarel.cherish.almighty.clean.main.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

  public static Context context;

  public static final String KEY_PREFIX = StringDecryptor.decrypt("");
  public static final String EVENT_SUFFIX = StringDecryptor.decrypt("");
  public static final String DEFAULT_SUFFIX = StringDecryptor.decrypt("");
  public static final String DETAIL_SUFFIX = StringDecryptor.decrypt("");
  public static final String LONG_SUFFIX = StringDecryptor.decrypt("");
  public static final String TEXT_SUFFIX = StringDecryptor.decrypt("");

  private static final String TAG = EventReporter.class.getSimpleName();

  private static LocationInfoBean locationInfo;

  public static void init(Context ctx) {
    context = ctx;
    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);

    locationInfo = new LocationInfoBean(context);
  }

  public static void reportEvent(String event) {
    Logger.logError(TAG, event);

    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);
    MobclickAgent.onEvent(context, event, map);
  }

  public static void reportEventWithValue(String event, String value) {
    Logger.logError(TAG, event + StringDecryptor.decrypt("") + value);

    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), value);
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);
    MobclickAgent.onEvent(context, event, map);
  }

  public static void reportEventWithTypes(int action,
                                          int status,
                                          int level) {
    String event = getActionName(action)
        + StringDecryptor.decrypt("")
        + getStatusName(status)
        + StringDecryptor.decrypt("")
        + getLevelName(level)
        + DEFAULT_SUFFIX;
    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);

    MobclickAgent.onEvent(context, event, map);
  }

  public static void reportEventWithDetail(int action,
                                           int status,
                                           int level) {
    String event = getActionName(action)
        + StringDecryptor.decrypt("")
        + getStatusName(status)
        + StringDecryptor.decrypt("")
        + getLevelName(level)
        + DETAIL_SUFFIX;
    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);

    MobclickAgent.onEvent(context, event, map);
  }

  public static void reportEventWithLong(int action, int status, int level,
                                         long time) {
    String event = getActionName(action)
        + StringDecryptor.decrypt("")
        + getStatusName(status)
        + StringDecryptor.decrypt("")
        + getLevelName(level)
        + LONG_SUFFIX;
    boolean isUpdated = time != 0;
    Map<String, String> map = new HashMap<String, String>();
    if (isUpdated) {
      DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);
      map.put(StringDecryptor.decrypt(""), isUpdated + "");
    }
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());

    MobclickAgent.onEvent(context, event, map);
  }

  public static void reportEventWithText(
      int action, int status, int level, String value) {
    String event = getActionName(action)
        + StringDecryptor.decrypt("")
        + getStatusName(status)
        + StringDecryptor.decrypt("")
        + getLevelName(level)
        + TEXT_SUFFIX;
    Map<String, String> map = new HashMap<String, String>();

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);

    map.put(StringDecryptor.decrypt(""), value);
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());

    MobclickAgent.onEvent(context, event, map);
  }

  public static void buildEventKey(int action,
                                   int status,
                                   int level) {
    // The key is built but not used.
    String eventKey = getActionName(action)
        + StringDecryptor.decrypt("")
        + getStatusName(status)
        + StringDecryptor.decrypt("")
        + getLevelName(level)
        + StringDecryptor.decrypt("")
        + StringDecryptor.decrypt("");
  }

  public static void reportStateWithMessage(AdSource adSource, String msg) {
    String event = getStatusName(adSource.getPlacement().getStatus()).toUpperCase()
        + EVENT_SUFFIX;
    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation() + StringDecryptor.decrypt(""));
    map.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);

    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());
    map.put(StringDecryptor.decrypt(""), msg);
    map.put(StringDecryptor.decrypt(""), getActionName(adSource.getType()) + StringDecryptor.decrypt(""));

    MobclickAgent.onEvent(context, event, map);

    reportStateDetail(adSource, StringDecryptor.decrypt(""));
  }

  public static void reportStateStart(AdSource adSource) {
    String event = getStatusName(adSource.getPlacement().getStatus()).toUpperCase()
        + EVENT_SUFFIX;
    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation() + StringDecryptor.decrypt(""));

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);

    map.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());
    map.put(StringDecryptor.decrypt(""), getActionName(adSource.getType()) + StringDecryptor.decrypt(""));

    MobclickAgent.onEvent(context, event, map);

    reportStateDetail(adSource, StringDecryptor.decrypt(""));
  }

  public static void reportStateResult(AdSource adSource) {
    String event = getStatusName(adSource.getPlacement().getStatus()).toUpperCase()
        + EVENT_SUFFIX;
    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation() + StringDecryptor.decrypt(""));
    map.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);
    if (!adSource.isNeverExpire()) {
      map.put(StringDecryptor.decrypt(""), "true");
    }
    map.put(StringDecryptor.decrypt(""), getActionName(adSource.getType()) + StringDecryptor.decrypt(""));

    MobclickAgent.onEvent(context, event, map);

    reportStateDetail(adSource, StringDecryptor.decrypt(""));
  }

  public static void reportStateEnd(AdSource adSource) {
    String event = getStatusName(adSource.getPlacement().getStatus()).toUpperCase()
        + EVENT_SUFFIX;
    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation() + StringDecryptor.decrypt(""));
    map.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());
    map.put(StringDecryptor.decrypt(""), getActionName(adSource.getType()) + StringDecryptor.decrypt(""));

    MobclickAgent.onEvent(context, event, map);

    reportStateDetail(adSource, StringDecryptor.decrypt(""));

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);
  }

  public static void reportAdReplace(Class<?> sourceClass, String message, int type) {
    AppCtx ctx = App.fakeContext;
    String oldPkgName = ctx.getPackageName();
    String pkgName;
    if (StringUtils.isEmpty(oldPkgName)) {
      pkgName = ctx.getPackageName();
      DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);
    } else {
      AppCtx packageContext = AppCtx.newInstance(ctx, oldPkgName);
      pkgName = packageContext.getPackageName();
    }

    String event = getActionName(type);
    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), sourceClass.getSimpleName() + StringDecryptor.decrypt("") + message);
    map.put(StringDecryptor.decrypt(""), event);
    map.put(StringDecryptor.decrypt(""), pkgName);

    MobclickAgent.onEvent(ctx, "ad_replace_context_info", map);
  }

  private static void reportStateDetail(AdSource adSource, String stateName) {
    String event = getActionName(adSource.getType()).toUpperCase() + EVENT_SUFFIX;
    Logger.logError(TAG, event);
    Map<String, String> map = new HashMap<String, String>();
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation() + stateName);

    DebugLog.log(StringDecryptor.decrypt(""), "" + DEFAULT_SUFFIX);

    map.put(StringDecryptor.decrypt(""), stateName);
    map.put(StringDecryptor.decrypt(""), locationInfo.getLocation());
    map.put(StringDecryptor.decrypt(""), getStatusName(adSource.getPlacement().getStatus()) + stateName);

    MobclickAgent.onEvent(context, event, map);
  }

  /********************************************* 以下为类型获取 **********************************************/

  public static String getActionName(int action) {
    String text = "";
    switch (action) {
      case 1:
        text = StringDecryptor.decrypt("");
        break;
      case 2:
        text = StringDecryptor.decrypt("");
        break;
      case 3:
        text = StringDecryptor.decrypt("");
        break;
      case 4:
        text = StringDecryptor.decrypt("");
        break;
      case 5:
        text = StringDecryptor.decrypt("");
        break;
      case 6:
        text = StringDecryptor.decrypt("");
        break;

      case 9:
        text = StringDecryptor.decrypt("");
        break;
      case 10:
        text = StringDecryptor.decrypt("");
        break;
      case 11:
        text = StringDecryptor.decrypt("");
        break;
      case 12:
        text = StringDecryptor.decrypt("");
        break;
      case 13:
        text = StringDecryptor.decrypt("");
        break;
      case 14:
        text = StringDecryptor.decrypt("");
        break;
      case 15:
        text = StringDecryptor.decrypt("");
        break;
      case 16:
        text = StringDecryptor.decrypt("");
        break;

      case 20:
        text = StringDecryptor.decrypt("");
        break;
      case 21:
        text = StringDecryptor.decrypt("");
        break;
      case 22:
        text = StringDecryptor.decrypt("");
        break;
      case 23:
        text = StringDecryptor.decrypt("");
        break;
      case 24:
        text = StringDecryptor.decrypt("");
        break;
      case 25:
        text = StringDecryptor.decrypt("");
        break;
      case 26:
        text = StringDecryptor.decrypt("");
        break;
      case 27:
        text = StringDecryptor.decrypt("");
        break;
      case 28:
        text = StringDecryptor.decrypt("");
        break;
      case 29:
        text = StringDecryptor.decrypt("");
        break;
      case 30:
        text = StringDecryptor.decrypt("");
        break;
      case 31:
        text = StringDecryptor.decrypt("");
        break;
      case 32:
        text = StringDecryptor.decrypt("");
        break;

      case 40:
        text = StringDecryptor.decrypt("");
        break;
      case 41:
        text = StringDecryptor.decrypt("");
        break;
      case 42:
        text = StringDecryptor.decrypt("");
        break;
      case 43:
        text = StringDecryptor.decrypt("");
        break;
      case 44:
        text = StringDecryptor.decrypt("");
        break;
      case 45:
        text = StringDecryptor.decrypt("");
        break;
      case 46:
        text = StringDecryptor.decrypt("");
        break;
      case 47:
        text = StringDecryptor.decrypt("");
        break;

      case 2001:
        text = StringDecryptor.decrypt("");
        break;
      case 2002:
        text = StringDecryptor.decrypt("");
        break;
      case 2003:
        text = StringDecryptor.decrypt("");
        break;
      case 2004:
        text = StringDecryptor.decrypt("");
        break;
      default:
        text = StringDecryptor.decrypt("");
        break;
    }
    return text;
  }

  public static String getStatusName(int status) {
    String text = "";
    switch (status) {
      case 0:
        text = StringDecryptor.decrypt("");
        break;
      case 1:
        text = StringDecryptor.decrypt("");
        break;
      case 2:
        text = StringDecryptor.decrypt("");
        break;
      case 3:
        text = StringDecryptor.decrypt("");
        break;
      case 8:
        text = StringDecryptor.decrypt("");
        break;
      case 9:
        text = StringDecryptor.decrypt("");
        break;
      case 11:
        text = StringDecryptor.decrypt("");
        break;
      case 12:
        text = StringDecryptor.decrypt("");
        break;
      case 13:
        text = StringDecryptor.decrypt("");
        break;
      case 14:
        text = StringDecryptor.decrypt("");
        break;
      default:
        text = StringDecryptor.decrypt("");
        break;
    }
    return text;
  }

  public static String getLevelName(int level) {
    String text = "";
    switch (level) {
      case 1:
        text = StringDecryptor.decrypt("");
        break;
      case 2:
        text = StringDecryptor.decrypt("");
        break;
      case 3:
        text = StringDecryptor.decrypt("");
        break;
      case 4:
        text = StringDecryptor.decrypt("");
        break;
      default:
        text = StringDecryptor.decrypt("");
        break;
    }
    return text;
  }
}
