package com.norletor.mahak.module.qrcodescanner.content

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// The scanned-code payloads that QrContentMapper builds besides the phone, sms, url and wifi ones,
// written from its calls: the fields of each, in the order it passes them.

@Parcelize
class AddressParcelable(val addressLines: List<String>, val type: Int) : Parcelable

@Parcelize
class CalendarDateTimeParcelable(
    val day: Int, val hours: Int, val minutes: Int, val month: Int, val seconds: Int, val year: Int, val utc: Boolean
) : Parcelable

@Parcelize
class CalendarEventParcelable(
    val description: String, val end: CalendarDateTimeParcelable, val location: String, val organizer: String,
    val start: CalendarDateTimeParcelable, val status: String, val summary: String
) : Parcelable

@Parcelize
class ContactInfoParcelable(
    val addresses: List<AddressParcelable>, val emails: List<EmailParcelable>, val name: PersonNameParcelable,
    val organization: String, val phones: List<PhoneParcelable>, val title: String, val urls: List<String>
) : Parcelable

@Parcelize
class EmailParcelable(val address: String, val body: String, val subject: String, val type: Int) : Parcelable

@Parcelize
class GeoPointParcelable(val lat: Double, val lng: Double) : Parcelable

@Parcelize
class PersonNameParcelable(
    val first: String, val formattedName: String, val last: String, val middle: String, val prefix: String,
    val pronunciation: String, val suffix: String
) : Parcelable
