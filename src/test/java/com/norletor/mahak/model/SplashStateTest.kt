package com.norletor.mahak.model

import com.norletor.mahak.core.data.model.FetchState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The splash moves on only when its state changes: these are the equality rules it relies on. */
@RunWith(RobolectricTestRunner::class)
class SplashStateTest {
    @Test fun statesWithValuesCompareByValueAndKind() {
        val loading = FetchState.Loading()
        assertEquals(SplashState.FetchAppConfig(loading), SplashState.FetchAppConfig(loading))
        assertNotEquals(SplashState.FetchAppConfig(loading), SplashState.FetchPageConfig(loading))
        assertEquals(SplashState.SelectingLanguage(null), SplashState.SelectingLanguage(null))
        assertNotEquals(SplashState.SelectingAgeGroup("2"), SplashState.SelectingAgeGroup("3"))
        assertEquals(SplashState.Intro(true).hashCode(), SplashState.Intro(true).hashCode())
    }

    @Test fun statesWithoutValuesAreEqualOnlyToThemselves() {
        val end = SplashState.End()
        assertEquals(end, end)
        assertNotEquals(SplashState.End(), SplashState.End())
        assertNotEquals(SplashState.Login(), SplashState.Login())
    }
}
