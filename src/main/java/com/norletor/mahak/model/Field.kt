package com.norletor.mahak.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Fields are looked up by owner, the parentType and parentId pair, so both columns are indexed
 * together.
 */
@Entity(tableName = "fields",
    indices = [Index("parentType", "parentId")],
)
/**
 * value is the only reassignable property; entries of every type are kept as text.
 */
data class Field(
    @PrimaryKey val id: Long,
    val parentType: Int,
    val parentId: Long,
    val title: String?,
    val desc: String?,
    @ColumnInfo val config: Config,
    var value: String?,
    val createdAt: Long,
    val updatedAt: Long,
) {
    data class Config(
        /*الف:نوع*/ var type: Int = 0,
        /*ب:حداقل قابل قبول یا گام شمارش*/ var min: Int = 0,
        /*پ:حداکثر قبول اکثر*/ var max: Int = 0,
        /*ت:اجباری بودن*/ var isRequired: Int = 0,
        /*ج:بک گراند*/ var color: String? = null,
        /*چ:تصویر یا ایکن*/ var icon: String? = null,
        /*ح:مقدار پیش فرض*/ var defaultValue: String? = null,
        /*خ:قاعده رگولار اکسپشن*/ var regex: String? = null,
        /*د:گزینه های انتخاب*/ val choices: List<Choice>? = null
    ) {

        /**
         * These numbers are saved inside config, so renumbering one changes the meaning of stored
         * rows.
         */
        object Type {
            const val TEXT = 0/*الف:متن*/
            const val TEXT_MULTI_LINE = 1/*ب:متن چند سطری*/
            const val TEXT_PASSWORD = 2/*پ:پسورد*/
            const val EMAIL = 3/*ت:ایمیل*/

            const val NUMBER = 4/*ج:عدد*/
            const val NUMBER_PASSWORD = 5/*چ:عدد پسودی*/

            const val PHONE = 6/*الف:شماره تلفن*/
            const val MOBILE = 7/*ب:شماره موبایل*/

            const val SWITCH = 8/*الف:سوییچ*/
            const val CHECK_BOX = 9/*ب:چک باکس*/

            const val SPINNER = 10/*الف:اسپینر*/
            const val SPINNER_MULTI_SELECT = 11/*ب:چند انتخابی*/

            const val PICKER_NUMBER = 12/*الف:انتخابگر شماره*/
            const val PICKER_TIME = 13/*ب:انتخابگر زمان*/
            const val PICKER_DATE = 14/*پ:انتخابگر تاریخ*/
            const val PICKER_COLOR = 15/*ت:انتخابگر رنگ*/
            const val PICKER_PICTURE = 16/*ج:انتخابگر عکس*/
            const val PICKER_BARCODE = 17/*چ:انتخابگر بارکد*/
            const val PICKER_FILE = 18/*ح:انتخابگر فایل*/
            const val PICKER_GENDER = 19/*ح:انتخابگر جنسیت*/
        }

        // Maps the field type to the input kind code used by the editor
        val inputType: Int
            get() = when (type) {
                // Editor codes do not follow the type numbers, e.g. PHONE (6) gives 4. Types from
                // SWITCH up fall back to 0, like TEXT.
                Type.TEXT -> 0
                Type.TEXT_MULTI_LINE -> 6
                Type.TEXT_PASSWORD -> 1
                Type.EMAIL -> 3
                Type.NUMBER -> 5
                Type.NUMBER_PASSWORD -> 2
                Type.PHONE -> 4
                Type.MOBILE -> 7
                else -> 0
            }

        data class Choice(
            val id: Long, val title: String,
        )
    }
}
