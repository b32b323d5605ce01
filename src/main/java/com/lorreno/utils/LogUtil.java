/*
 * Wraps android.util.Log so that every level is silenced when DEBUG is false. Failures of the
 * logging call itself are printed to standard error instead of reaching the caller. The short
 * forms reuse DEFAULT_TAG and delegate to the tagged overloads. The WithStackTrace forms read the
 * current thread's stack and append the calling class, method and line number, formatted by
 * buildStackTraceElements.
 */
package com.lorreno.utils;

import android.util.Log;

/**
 * Log打印工具类
 */
public class LogUtil {

    /**
     * Global switch checked on every tagged call; it is public and mutable, so both setDebug and
     * direct assignment change it for the whole process.
     */
    public static boolean DEBUG = true;

    /**
     * Tag of the forms called without one.
     */
    private static final String DEFAULT_TAG = "LCAndroid";

    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    /**
     * Resolves to the two-argument d(tag, msg) overload, not the Throwable one.
     */
    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (DEBUG) {
            try {
                Log.d(tag, msg, t);
            } catch (Exception e) {
                // Only Exception is caught here; an Error thrown by Log still propagates.
                e.printStackTrace();
            }
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    /**
     * Delegates to e(tag, msg, t), so the Throwable's trace is logged under DEFAULT_TAG.
     */
    public static void e(String msg, Throwable t) {
        e(DEFAULT_TAG, msg, t);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.d(tag, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getStackTrace is evaluated here, before buildStackTraceElements runs, so the frame picked is
     * the code that called dWithStackTrace directly. Calling it through another wrapper would
     * report that wrapper instead.
     */
    public static void dWithStackTrace(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.d(tag, msg + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the same caller frame as the two-argument form, and passes the Throwable through to
     * Log.d so its trace follows the message.
     */
    public static void dWithStackTrace(String tag, String msg, Throwable t) {
        if (DEBUG) {
            try {
                Log.d(tag, msg
                        + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()),
                        t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (DEBUG) {
            try {
                Log.e(tag, msg, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void eWithStackTrace(String tag, String msg, Throwable t) {
        if (DEBUG) {
            try {
                Log.e(tag, msg
                        + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()),
                        t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.e(tag, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void eWithStackTrace(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.e(tag, msg + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.i(tag, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void iWithStackTrace(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.i(tag, msg + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void iWithStackTrace(String tag, String msg, Throwable t) {
        if (DEBUG) {
            try {
                Log.i(tag, msg
                        + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()),
                        t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.v(tag, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void vWithStackTrace(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.v(tag, msg + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Verbose level with caller location and a throwable. Like the other WithStackTrace forms it
     * prints nothing when DEBUG is false, including the shallow-stack error line.
     */
    public static void vWithStackTrace(String tag, String msg, Throwable t) {
        if (DEBUG) {
            try {
                Log.v(tag, msg
                        + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()),
                        t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.w(tag, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void wWithStackTrace(String tag, String msg) {
        if (DEBUG) {
            try {
                Log.w(tag, msg + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (DEBUG) {
            try {
                Log.w(tag, msg, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void wWithStackTrace(String tag, String msg, Throwable t) {
        if (DEBUG) {
            try {
                Log.w(tag, msg
                        + buildStackTraceElements(tag, Thread.currentThread().getStackTrace()),
                        t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the location suffix. The returned string always starts with the arrow prefix, so a
     * shallow stack yields only that prefix, after a separate error line is logged.
     */
    private static String buildStackTraceElements(String tag, StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        sb.append("  \t===> ");
        // With fewer than four frames there is no caller frame at index 3, and indexing would
        // throw. In that case only an error line is logged.
        if (elements.length < 4) {
            Log.e(tag, "Stack to shallow");
        } else {
            // elements[3] is the caller of the LogUtil method
            String fullClassName = elements[3].getClassName();
            // Strips the package from the class name. For "com.example.ui.MainActivity",
            // lastIndexOf(".") is 14, so substring(15) gives "MainActivity". A name with no dot
            // gives -1 + 1 = 0 and is kept whole. The method name, "(...)" and the bracketed line
            // number follow.
            sb.append(fullClassName.substring(fullClassName.lastIndexOf(".") + 1)).append(".")
                    .append(elements[3].getMethodName()).append("(...)")
                    .append(" [").append(elements[3].getLineNumber()).append("\u884c]");
        }
        return sb.toString();
    }
}
