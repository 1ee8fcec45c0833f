package binder

/**
 * A binder between a screen and its views. Written from ActivityMain, its only user, which keeps
 * one (binding.ActivityBinder) and calls no member of it yet.
 */
interface ViewBinder
