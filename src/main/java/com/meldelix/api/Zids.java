package com.meldelix.api;

public class Zids {

    public static final String TAG = "Zids";
}
