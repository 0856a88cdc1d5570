/*
 * Declares only a public constant with the tag string "UserData".
 */
package com.meldelix.api;

public class UserData {

    public static final String TAG = "UserData";
}
