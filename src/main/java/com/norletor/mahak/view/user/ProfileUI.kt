/*
 * Common profile base type that adds nothing to FragmentMainBasicUI.
 */
package com.norletor.mahak.view.user

import android.content.Context
import com.norletor.mahak.view.page.FragmentMainBasicUI

abstract class ProfileUI(context: Context): FragmentMainBasicUI(context)
