package com.norletor.mahak.launcher

import org.junit.runner.JUnitCore
import org.junit.runner.Request
import kotlin.system.exitProcess

/** Starts the app outside the test suite: `mvn -q test-compile exec:exec@run-app [-Dtaps="tap Text; tap id"]`. */
fun main() {
    if (System.getProperty("robolectric.graphicsMode") == "NATIVE" && System.getProperty("os.arch") != "amd64") {
        System.setProperty("robolectric.graphicsMode", "LEGACY") // no native graphics runtime for this machine
    }
    val result = JUnitCore().run(Request.method(LaunchApp::class.java, "launch"))
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
