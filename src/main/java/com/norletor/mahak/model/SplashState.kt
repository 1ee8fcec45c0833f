/*
 * Models the steps of the splash flow as a closed set of states, so a `when` over SplashState can
 * cover every case. States that carry a value compare by that value and by their exact subclass,
 * so two FetchAppConfig states with equal FetchState are equal. States with no value keep identity
 * equality, so each new instance differs from any other.
 */
package com.norletor.mahak.model

import com.norletor.mahak.core.data.model.FetchState
import logging.AppLogger

sealed class SplashState {
    class Idle : SplashState()
    class FetchAppConfig(val fetchState: FetchState) : SplashState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requiring the same runtime class keeps, for example, a FetchPageConfig and a
            // FetchMediaGuide with the same FetchState from being equal.
            if (javaClass != other?.javaClass) return false
            other as FetchAppConfig
            if (fetchState != other.fetchState) return false

            return true
        }

        override fun hashCode(): Int {
            // Matches equals, which compares only fetchState, so equal states give equal hashes.
            return fetchState.hashCode()
        }
    }

    class FetchPageConfig(val fetchState: FetchState) : SplashState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as FetchPageConfig
            if (fetchState != other.fetchState) return false

            return true
        }

        override fun hashCode(): Int {
            return fetchState.hashCode()
        }
    }

    class FetchMediaGuide(val fetchState: FetchState) : SplashState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as FetchMediaGuide
            if (fetchState != other.fetchState) return false

            return true
        }

        override fun hashCode(): Int {
            return fetchState.hashCode()
        }
    }

    /**
     * A null lang is a valid state: it equals another SelectingLanguage with null lang and hashes
     * to 0.
     */
    class SelectingLanguage(val lang : String?) : SplashState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SelectingLanguage

            if (lang != other.lang) return false

            return true
        }

        override fun hashCode(): Int {
            return lang?.hashCode() ?: 0
        }
    }

    class SelectingAgeGroup(val ageGroup: String?) : SplashState() {
        override fun equals(other: Any?): Boolean {
            // Logs on every equality check, including identity matches, since the log call runs
            // before the identity test.
            AppLogger.log("checking splash state age gorup equals")
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as SelectingAgeGroup
            if (ageGroup != other.ageGroup) return false

            return true
        }

        override fun hashCode(): Int {
            return ageGroup?.hashCode() ?: 0
        }
    }

    /**
     * Login and CompleteProfile have no override, so two separately created instances are not
     * equal.
     */
    class Login : SplashState()
    class CompleteProfile : SplashState()
    /**
     * Equality and hash follow isDisplayed only, so Intro(true) equals any other Intro(true).
     */
    class Intro(val isDisplayed: Boolean) : SplashState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Intro
            if (isDisplayed != other.isDisplayed) return false

            return true
        }

        override fun hashCode(): Int {
            return isDisplayed.hashCode()
        }
    }
    /**
     * End, like Idle, compares by identity.
     */
    class End : SplashState()

}
