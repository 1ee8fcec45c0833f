package com.norletor.mahak;

/**
 * The build's constants, which an Android Gradle build generates and this Maven build does not:
 * the product flavor this app is built as (its vendor name, as the code elsewhere writes it).
 */
public final class BuildConfig {
    public static final String FLAVOR = "Yadovin";

    private BuildConfig() {
    }
}
