/*
 * Sends messages to the Android log under a tag and level held in static fields shared by every
 * caller. The two-argument log does the output, using the current tag and level; the other log
 * overloads temporarily replace tag and/or level, delegate, then restore the previous values. The
 * single-letter methods pick a level and forward to those overloads. The log overloads are
 * synchronized, so one call's temporary swap is not seen by another log call.
 */
package nl.elmeno.tools.utils;

import android.util.Log;

/**
 * Wraps android's Log class with a configurable tag and log level.
 */
public final class Logger {

    /**
     * Defaults used by any call that gives no tag or level of its own.
     */
    static String tag = "ToolsLog";
    static Type type = Type.WARN;
    
    public static String getTag() { return tag; }
    public static void setTag(String tag) { Logger.tag = tag; }
    public static Type getType() { return type; }
    public static void setType(Type type) { Logger.type = type; }

    /**
     * Saves both fields before replacing them and restores both after, so later plain calls still
     * see the earlier tag and level.
     */
    public static synchronized void log(Object msg, Type t, String tag, String... args) {
        String prevtag = getTag();
        Type prevtype = type;
        setTag(tag);
        setType(t);
        log(msg, args);
        setTag(prevtag);
        setType(prevtype);
    }
    /**
     * Changes only the level; the current tag is kept.
     */
    public static synchronized void log(Object msg, Type t, String ... args) {
        Type prev = type;
        setType(t);
        log(msg, args);
        setType(prev);
    }
    /**
     * Joins msg and each arg with single spaces, e.g. ("a", "b", "c") gives "a b c"; a null msg
     * prints as "null". The level comes from the type field, not from a parameter.
     */
    public static synchronized void log(Object msg, String ... args) {
        StringBuilder sb = new StringBuilder(""+msg);
        for( String s : args)
            sb.append(" "+s);
        switch (type) {
            case VERBOSE:
                Log.v(tag, sb.toString());
                break;
            case DEBUG:
                Log.d(tag, sb.toString());
                break;
            case INFO:
                Log.i(tag, sb.toString());
                break;
            case WARN:
                Log.w(tag, sb.toString());
                break;
            case ERROR:
                Log.e(tag, sb.toString());
                break;
            default:
                // Do nothing so invalid type is silent.
                break;
        }
    }

    public static void v(Object msg) {
        // Uses whatever tag is currently set, "ToolsLog" unless changed.
        log(msg,Type.VERBOSE);
    }
    public static void v(Object msg, String tag) {
        // The explicit empty array makes this call match the overload that takes a tag, so tag is
        // used as the tag.
        log(msg, Type.VERBOSE,tag, new String[0]);
    }
    public static void v(Object msg, String tag, String ... args) {
        log(msg, Type.VERBOSE,tag,args);
    }

    public static void d(Object msg) {
        log(msg,Type.DEBUG);
    }
    public static void d(Object msg, String tag) {
        log(msg, Type.DEBUG,tag, new String[0]);
    }
    public static void d(Object msg, String tag, String ... args) {
        log(msg, Type.DEBUG,tag,args);
    }

    public static void i(Object msg) {
        log(msg,Type.INFO);
    }
    public static void i(Object msg, String tag) {
        log(msg, Type.INFO,tag, new String[0]);
    }
    public static void i(Object msg, String tag, String ... args) {
        log(msg, Type.INFO,tag,args);
    }

    public static void w(Object msg) {
        log(msg,Type.WARN);
    }
    public static void w(Object msg, String tag) {
        log(msg, Type.WARN,tag, new String[0]);
    }
    public static void w(Object msg, String tag, String ... args) {
        log(msg, Type.WARN,tag,args);
    }

    public static void e(Object msg) {
        log(msg,Type.ERROR);
    }
    public static void e(Object msg, String tag) {
        log(msg, Type.ERROR,tag, new String[0]);
    }
    public static void e(Object msg, String tag, String ... args) {
        log(msg, Type.ERROR,tag,args);
    }

    public enum Type {
        VERBOSE,DEBUG,INFO,WARN,ERROR;
    }

}
