/*
 * Stand-in for com.zero.gson.Gson, a JSON library that no registry serves: it hands on to Google's
 * Gson (final there, so this wraps it) with the two calls the app makes.
 */
package com.zero.gson;

import java.lang.reflect.Type;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
