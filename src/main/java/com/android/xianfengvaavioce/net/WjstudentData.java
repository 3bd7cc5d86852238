package com.android.xianfengvaavioce.net;

/**
 * A page of student data, in the shape of WJstudentClue.
 */
public class WjstudentData extends WJstudentClue {
}
