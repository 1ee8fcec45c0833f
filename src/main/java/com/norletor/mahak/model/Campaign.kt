/*
 * Defines the campaign record that is decoded from JSON with kotlinx.serialization and also stored
 * as a Room row in the campaigns table, linked to an Element row through parent_id. Nested types
 * hold display switches (Config), intro media entries (Intro) and the integer and string code
 * constants used by those fields. Equality, hashing and toString are written by hand so that the
 * UI-only flags stay out of them. Expiry is worked out from a seconds timestamp compared against
 * the device clock.
 */
package com.norletor.mahak.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import extensions.isDifferent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Entity(
    tableName = "campaigns",
    foreignKeys = [
        ForeignKey(
            entity = Element::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("parent_id"),
            onDelete = ForeignKey.SET_NULL,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index("parent_id")]
)
data class Campaign(
    @PrimaryKey(autoGenerate = false) override var id: Long,
    @ColumnInfo(index = true) @Transient
    var userId: Long = 0,
    @ColumnInfo(index = true) override var title: String? = null,
    override var desc: String? = null,
    val markdown: String? = null,
    override var pic: String? = null,
    @ColumnInfo(index = false)
    @SerialName("parent_id") override var elementId: Long? = null,
    val intro: List<Intro>? = null,
    @SerialName("extra_pic") val extraPic: List<String>? = null,
    @SerialName("winner_pic") var winnerPic: String? = null,
    /** [Type] */
    @ColumnInfo(index = false) var type: Int = Type.CAMPAIGN,
    /** [WorkType] */
    @ColumnInfo(index = false) @SerialName("work_type")
    var workType: Int = 0,
    val sources: List<Content>? = null,
    @SerialName("commenting_state") val commentingState: Int,
    @ColumnInfo(index = false) @SerialName("comment_count") val commentCount: Int = 0,
    @ColumnInfo(index = true) @SerialName("created_at") val createdAt: Long = 0,
    @ColumnInfo(index = true) @SerialName("starts_at") var startsAt: Long = 0,
    @ColumnInfo(index = true) @SerialName("expires_at") var expiresAt: Long = 0,
    @ColumnInfo(index = true) @SerialName("result_date") val resultDate: Long = 0,
    @SerialName("work_requirement") val workRequirement: MediaOptions? = null,
    val config: Config? = null,
    @Ignore override val itemType: Int = Action.CAMPAIGN.id.toInt(),
) : SelectableItem() {
  // This is local UI state only. It is neither serialized nor stored, and it is left out of
  // equals, hashCode and toString, so toggling it never makes two campaigns unequal.
  @Transient
  @Ignore
  var isDeleting: Boolean = false

  // Lists every constructor field except itemType. The body-declared isDeleting is not listed
  // either.
  override fun toString(): String {
    return "Campaign(id=$id, userId=$userId, title=$title, desc=$desc, markdown=$markdown, pic=$pic, elementId=$elementId, intro=$intro, extraPic=$extraPic, winnerPic=$winnerPic, type=$type, workType=$workType, sources=$sources, commentingState=$commentingState, commentCount=$commentCount, createdAt=$createdAt, startsAt=$startsAt, expiresAt=$expiresAt, resultDate=$resultDate, workRequirement=$workRequirement, config=$config)"
  }

  // Compares the same fields that toString prints, so itemType and isDeleting never affect
  // equality. extraPic and sources go through the isDifferent extension instead of !=, while every
  // other field uses plain equality.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Campaign) return false

    if (id != other.id) return false
    if (userId != other.userId) return false
    if (title != other.title) return false
    if (desc != other.desc) return false
    if (markdown != other.markdown) return false
    if (pic != other.pic) return false
    if (elementId != other.elementId) return false
    if (intro != other.intro) return false
    if (extraPic.isDifferent(other.extraPic)) return false
    if (winnerPic != other.winnerPic) return false
    if (type != other.type) return false
    if (workType != other.workType) return false
    if (sources.isDifferent(other.sources)) return false
    if (commentingState != other.commentingState) return false
    if (commentCount != other.commentCount) return false
    if (createdAt != other.createdAt) return false
    if (startsAt != other.startsAt) return false
    if (expiresAt != other.expiresAt) return false
    if (resultDate != other.resultDate) return false
    if (workRequirement != other.workRequirement) return false
    if (config != other.config) return false

    return true
  }

  // Combines the fields in the same order as equals, using 0 for each null value and multiplying
  // by 31 at each step.
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + userId.hashCode()
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (desc?.hashCode() ?: 0)
    result = 31 * result + (markdown?.hashCode() ?: 0)
    result = 31 * result + (pic?.hashCode() ?: 0)
    result = 31 * result + (elementId?.hashCode() ?: 0)
    result = 31 * result + (intro?.hashCode() ?: 0)
    result = 31 * result + (extraPic?.hashCode() ?: 0)
    result = 31 * result + (winnerPic?.hashCode() ?: 0)
    result = 31 * result + type
    result = 31 * result + workType
    result = 31 * result + (sources?.hashCode() ?: 0)
    result = 31 * result + commentingState
    result = 31 * result + commentCount
    result = 31 * result + createdAt.hashCode()
    result = 31 * result + startsAt.hashCode()
    result = 31 * result + expiresAt.hashCode()
    result = 31 * result + resultDate.hashCode()
    result = 31 * result + (workRequirement?.hashCode() ?: 0)
    result = 31 * result + (config?.hashCode() ?: 0)
    return result
  }

  // expiresAt holds seconds, so it is scaled to milliseconds before comparing with
  // System.currentTimeMillis(). With the default expiresAt of 0, the left side is 0, which is
  // always <= now, so a campaign with no expiry set counts as expired. Equality with the current
  // time also counts as expired.
  fun isExpired() = expiresAt * 1000L <= System.currentTimeMillis()
  // The property and the function would both compile to a JVM method isExpired(), so the getter is
  // renamed to avoid that signature clash.
  @get:JvmName("isExpiredCampaign")
  val isExpired: Boolean get() = isExpired()

  // Each hide flag counts as set only when it is exactly 1; 0 or any other value means show.
  // submittableStatus takes one of the SubmitStatus codes.
  @Serializable
  data class Config(
      @SerialName("hide_time") val hideTime: Int = 0,
      @SerialName("hide_winner") val hideWinner: Int = 0,
      @SerialName("hide_sources") val hideSources: Int = 0,
      @SerialName("hide_logo") val hideLogo: Int = 0,
      @SerialName("hide_media") val hideMedia: Int = 0,
      @SerialName("submittable_status") val submittableStatus: Int = SubmitStatus.BY_EXPIRE_TIME,
  ) {
    val shouldHideLogo get() = hideLogo == 1
    val shouldHideMedia get() = hideMedia == 1
    val shouldHideSources get() = hideSources == 1
    val shouldHideTime get() = hideTime == 1
    val shouldHideWinner get() = hideWinner == 1

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Config) return false

      if (hideTime != other.hideTime) return false
      if (hideWinner != other.hideWinner) return false
      if (hideSources != other.hideSources) return false
      if (hideLogo != other.hideLogo) return false
      if (hideMedia != other.hideMedia) return false
      if (submittableStatus != other.submittableStatus) return false

      return true
    }

    override fun hashCode(): Int {
      var result = hideTime
      result = 31 * result + hideWinner
      result = 31 * result + hideSources
      result = 31 * result + hideLogo
      result = 31 * result + hideMedia
      result = 31 * result + submittableStatus
      return result
    }

    // These are the codes stored in submittableStatus. BY_EXPIRE_TIME is the default when the JSON
    // omits the field.
    object SubmitStatus {
      const val CLOSE = 0
      const val BY_EXPIRE_TIME = 1
      const val OPEN = 2
    }
  }

  // An intro media entry. When the JSON gives no type, it is treated as a video.
  @Serializable
  data class Intro(
      val url: String,
      val type: String = Type.VIDEO,
  ) {
    object Type {
      const val AUDIO = "audio"
      const val PIC = "pic"
      const val VIDEO = "video"
    }
  }

  // These are the codes for the campaign's type field. A row defaults to CAMPAIGN (1), and MISSION
  // is 2.
  object Type {
    const val CAMPAIGN = 1
    const val MISSION = 2
  }
}
