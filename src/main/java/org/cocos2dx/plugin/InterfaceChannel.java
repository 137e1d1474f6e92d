/*
 * Contract for a channel plugin: a key-value execute dispatcher plus an auto-login hook.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceChannel {

    public static final int PluginType = 5;

    public abstract Hashtable<String, String>  execute(Hashtable<String, String> cpInfo);

    public void onAutoLogin();

}
