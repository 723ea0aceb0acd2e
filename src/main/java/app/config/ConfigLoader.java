/*
 * Copies every key of the English-locale "config" resource bundle into a shared static Hashtable
 * and answers lookups from it through a lazily created singleton. The constructor loads once,
 * getValue reloads only when the table is null, and each load replaces the whole table.
 */
package app.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 参数配置加载类
 */
public class ConfigLoader {
    /**
     * 参数设置集合
     */
    public static Hashtable<String, String> settings;
    /**
     * 本类实例
     */
    public static ConfigLoader instance;
    /**
     * 构造函数
     * 将配置文件从属性文件中加载到内存中保存起来
     */
    public ConfigLoader() {
        this.load();
    }
    /**
     * 返回该类的单例
     *
     * @return
     */
    public static synchronized ConfigLoader getInstance() {
        // getInstance is synchronized, so concurrent first callers share one instance and the
        // bundle is not loaded twice here.
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    /**
     * 根据参数名称返回指定参数
     *
     * @param key 要寻找的参数名
     * @return 参数值，如果没找到返回null
     */
    public String getValue(String key) {
        if (settings == null) {
            this.load();
        }
        return settings.get(key);
    }
    /**
     * 将配置信息加载到缓存
     */
    public final void load() {
        // getBundle is outside the try, so a missing bundle throws out of load, and out of the
        // constructor, before settings is touched.
        ResourceBundle rb = ResourceBundle.getBundle("config",Locale.ENGLISH);

        // The new table is published before it is filled, so an exception partway through leaves
        // only the keys copied so far.
        settings = new Hashtable<String, String>();
        try {
            Enumeration enu = rb.getKeys();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                String val = rb.getString(key);
                settings.put(key, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
