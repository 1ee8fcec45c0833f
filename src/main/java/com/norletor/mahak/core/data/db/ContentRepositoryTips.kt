package com.norletor.mahak.core.data.db

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norletor.mahak.model.Tip

// The app's tips (TipsViewModel). Tip is no Room entity and AppDatabase has no table for it, so
// the fetched tips are kept here for the process, one list per tip type; TipsViewModel fetches
// them again each time it is created.

private val tipsByType = HashMap<Int, MutableLiveData<List<Tip>>>()

private fun tipsOf(type: Int): MutableLiveData<List<Tip>> = synchronized(tipsByType) {
    tipsByType.getOrPut(type) { MutableLiveData(emptyList()) }
}

/** The stored tips of one type (0 for the app's own tips). */
fun ContentRepository.observeNotifsByType(type: Int): LiveData<List<Tip>> = tipsOf(type)

/** Replaces the stored tips of each type present in [tips] with those tips. */
fun ContentRepository.saveUserActivities(tips: List<Tip>) {
    tips.groupBy { it.type }.forEach { (type, list) -> tipsOf(type).postValue(list) }
}
