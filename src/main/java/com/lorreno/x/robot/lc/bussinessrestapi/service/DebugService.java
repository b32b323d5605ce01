/*
 * Holds two public static debug constants: a string and an integer zero.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

/**
 * 常量
 * DEBUG_INT
 * DEBUG_STRING
 *
 */
public class DebugService {
    public static final String DEBUG_STRING     = "debug_str";

    public static final int DEBUG_INT = 0;
}
