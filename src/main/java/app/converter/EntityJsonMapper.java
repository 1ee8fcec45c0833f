/*
 * Room type converters that store model objects, and lists of them, as JSON text columns and read
 * them back. Each pair of static methods passes its value and the kotlinx serializer from the
 * model's companion to JsonCodec. Single values go through serialize and deserialize. Lists go
 * through serializeList and deserializeList, which wrap the element serializer in a list
 * serializer. A null value maps to a null column and back, so nothing is encoded for absent data.
 * The write and read method of each pair use the same serializer, and must keep doing so or stored
 * rows stop decoding.
 */
package app.converter;

import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import com.norletor.mahak.core.data.model.Rate;
import com.norletor.mahak.model.Attachment;
import com.norletor.mahak.model.Author;
import com.norletor.mahak.model.Banner;
import com.norletor.mahak.model.Campaign;
import com.norletor.mahak.model.Classroom;
import com.norletor.mahak.model.Contact;
import com.norletor.mahak.model.ContactParent;
import com.norletor.mahak.model.Content;
import com.norletor.mahak.model.Fab;
import com.norletor.mahak.model.InteractiveVideo;
import com.norletor.mahak.model.Intro;
import com.norletor.mahak.model.MediaGuide;
import com.norletor.mahak.model.MediaOptions;
import com.norletor.mahak.model.Metadata;
import com.norletor.mahak.model.Notation;
import com.norletor.mahak.model.Page;
import com.norletor.mahak.model.PageFooter;
import com.norletor.mahak.model.PageHeader;
import com.norletor.mahak.model.PageItem;
import com.norletor.mahak.model.Question;
import com.norletor.mahak.model.Source;
import com.norletor.mahak.model.Stream;
import com.norletor.mahak.model.Tag;
import com.norletor.mahak.model.Tip;
import com.norletor.mahak.model.Track;
import com.norletor.mahak.model.Winner;
import com.norletor.mahak.model.WorkBase;
import com.norletor.mahak.model.message.Message;
import com.norletor.mahak.model.message.MessageGroup;
import com.norletor.mahak.model.school.Teacher;
import com.norletor.mahak.model.school.contact.ClassroomContact;
import com.norletor.mahak.model.school.contact.SchoolContact;
import com.norletor.mahak.module.payment.model.Pricing;

import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

import java.util.List;

/**
 * Holds only static converters, which Room can call without an instance; the private constructor
 * leaves INSTANCE as the sole object.
 */
public final class EntityJsonMapper {
    public static final EntityJsonMapper INSTANCE = new EntityJsonMapper();

    private EntityJsonMapper() {
    }

    // Page.Config
    @TypeConverter
    @Nullable
    public static String toJsonPageConfig(@Nullable Page.Config config) {
        // Page.Config is a nested type, so its serializer comes from Page.Config.Companion; a null
        // config returns null before Json is touched, which leaves the column NULL.
        return JsonCodec.serialize(config, Page.Config.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Page.Config fromJsonPageConfig(@Nullable String json) {
        // Decodes with the same serializer the write side used; text that does not fit that
        // serializer makes kotlinx throw instead of yielding null, so a damaged row fails the
        // read.
        return JsonCodec.deserialize(json, Page.Config.Companion.serializer());
    }

    // PageStory
    @TypeConverter
    @Nullable
    public static String toJsonPageStory(@Nullable Page.Story pageStory) {
        // Story is encoded as a single value, not a list, so the column holds one Story per row.
        return JsonCodec.serialize(pageStory, Page.Story.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Page.Story fromJsonPageStory(@Nullable String json) {
        // Returns null only for a null column; any non-null text is parsed in full by the
        // Page.Story serializer.
        return JsonCodec.deserialize(json, Page.Story.Companion.serializer());
    }

    // PageHeader
    @TypeConverter
    @Nullable
    public static String toJsonPageHeader(@Nullable PageHeader pageHeader) {
        // PageHeader is a top-level type, so its serializer hangs off PageHeader.Companion
        // directly rather than off a nested companion.
        return JsonCodec.serialize(pageHeader, PageHeader.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static PageHeader fromJsonPageHeader(@Nullable String json) {
        // The Json instance comes from ApiSession through JsonCodec, so changing its settings
        // changes how headers already stored are read.
        return JsonCodec.deserialize(json, PageHeader.Companion.serializer());
    }

    // PageFooter
    @TypeConverter
    @Nullable
    public static String toJsonPageFooter(@Nullable PageFooter pageFooter) {
        // A null footer stays a real null rather than becoming the JSON text null, because
        // JsonCodec returns before encoding.
        return JsonCodec.serialize(pageFooter, PageFooter.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static PageFooter fromJsonPageFooter(@Nullable String json) {
        return JsonCodec.deserialize(json, PageFooter.Companion.serializer());
    }


    // List<String>
    @TypeConverter
    @Nullable
    public static String toJsonPlainList(@Nullable List<String> list) {
        // Plain string lists take the built-in String element serializer rather than a
        // model companion. The read side below must build the same one.
        return JsonCodec.serializeList(list, BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
    }

    @TypeConverter
    @Nullable
    public static List<String> fromJsonPlainList(@Nullable String json) {
        // Example: the list a, b is stored as ["a","b"] and read back as a two-item list, while an
        // empty list is stored as [] and read back empty, so empty and null stay distinct.
        return JsonCodec.deserializeList(json, BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
    }

    // List<Message.User>
    @TypeConverter
    @Nullable
    public static String toJsonMessageUserList(@Nullable List<Message.User> list) {
        // The same Message.User serializer also backs the single-value pair further down; here it
        // is wrapped in a list serializer, so this column holds a JSON array that
        // fromJsonMessageUser cannot read.
        return JsonCodec.serializeList(list, Message.User.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Message.User> fromJsonMessageUserList(@Nullable String json) {
        // Rebuilds each element with Message.User's serializer, keeping the array's order.
        return JsonCodec.deserializeList(json, Message.User.Companion.serializer());
    }

    // Metadata

    @TypeConverter
    @Nullable
    public static String toJsonMetadataUser(@Nullable Metadata.User metadata) {
        // The parameter is named metadata but holds a Metadata.User, not a whole Metadata.
        return JsonCodec.serialize(metadata, Metadata.User.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Metadata.User fromJsonMetadataUser(@Nullable String metadata) {
        return JsonCodec.deserialize(metadata, Metadata.User.Companion.serializer());
    }

    /**
     * The wildcard lets a list typed with a subtype of Metadata.Attachment be passed; JsonCodec
     * casts it to List<T> for encoding, which only reads the elements.
     */
    @TypeConverter
    @Nullable
    public static String toJsonMetadataAttachmentList(@Nullable List<? extends Metadata.Attachment> list) {
        return JsonCodec.serializeList(list, Metadata.Attachment.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Metadata.Attachment> fromJsonMetadataAttachmentList(@Nullable String json) {
        // The read side returns the plain element type, so the wildcard exists only on the write
        // side.
        return JsonCodec.deserializeList(json, Metadata.Attachment.Companion.serializer());
    }

    // MediaOptions
    @TypeConverter
    @Nullable
    public static String toJsonMediaOptions(@Nullable MediaOptions metadata) {
        // The parameter name metadata is only a label; the value is a MediaOptions and is encoded
        // with MediaOptions' serializer.
        return JsonCodec.serialize(metadata, MediaOptions.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static MediaOptions fromJsonMediaOptions(@Nullable String mediaOptionsJson) {
        return JsonCodec.deserialize(mediaOptionsJson, MediaOptions.Companion.serializer());
    }

    // Source
    @TypeConverter
    @Nullable
    public static String toJsonSource(@Nullable Source source) {
        return JsonCodec.serialize(source, Source.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Source fromJsonSource(@Nullable String sourceJson) {
        // A null column gives a null Source, so code reading this field must allow for it.
        return JsonCodec.deserialize(sourceJson, Source.Companion.serializer());
    }

    // Attachment
    @TypeConverter
    @Nullable
    public static String toJsonAttachment(@Nullable Attachment attachment) {
        // Attachment here is the top-level model; Metadata.Attachment and Message.Attachment have
        // their own pairs and serializers, so the three are not stored interchangeably.
        return JsonCodec.serialize(attachment, Attachment.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Attachment fromJsonAttachment(@Nullable String attachmentJson) {
        return JsonCodec.deserialize(attachmentJson, Attachment.Companion.serializer());
    }

    // List<Attachment>
    @TypeConverter
    @Nullable
    public static String toJsonAttachmentList(@Nullable List<? extends Attachment> list) {
        // Uses the same element serializer as the single Attachment pair, but wrapped in a list
        // serializer, so a single-value column and a list column differ in shape.
        return JsonCodec.serializeList(list, Attachment.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Attachment> fromJsonAttachmentList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Attachment.Companion.serializer());
    }

    // List<Intro>
    @TypeConverter
    @Nullable
    public static String toJsonIntroList(@Nullable List<? extends Intro> list) {
        // Converts top-level Intro lists; the Campaign.Intro lists further down use a different
        // serializer despite the shared simple name.
        return JsonCodec.serializeList(list, Intro.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Intro> fromJsonIntroList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Intro.Companion.serializer());
    }

    // Author
    @TypeConverter
    @Nullable
    public static String toJsonAuthorList(@Nullable List<? extends Author> list) {
        // Only list converters exist for Author; this class has no converter for a lone Author
        // field.
        return JsonCodec.serializeList(list, Author.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Author> fromJsonAuthorList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Author.Companion.serializer());
    }

    // Banner
    @TypeConverter
    @Nullable
    public static String toJsonBannerList(@Nullable List<? extends Banner> list) {
        // Banner lists take the same list path, with serializeList wrapping Banner's serializer in
        // ListSerializer.
        return JsonCodec.serializeList(list, Banner.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Banner> fromJsonBannerList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Banner.Companion.serializer());
    }

    // Pricing
    @TypeConverter
    @Nullable
    public static String toJsonPricing(@Nullable Pricing pricing) {
        // Pricing comes from the payment module, yet it is stored like any other model here, as
        // one JSON value per column.
        return JsonCodec.serialize(pricing, Pricing.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Pricing fromJsonPricing(@Nullable String pricingJson) {
        return JsonCodec.deserialize(pricingJson, Pricing.Companion.serializer());
    }

    // BookmarkConf
    @TypeConverter
    @Nullable
    public static String toJsonBookmarkConfList(@Nullable List<? extends PageItem.BookmarkConf> list) {
        // Only lists of PageItem.BookmarkConf are converted, each element encoded with the nested
        // type's serializer.
        return JsonCodec.serializeList(list, PageItem.BookmarkConf.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<PageItem.BookmarkConf> fromJsonBookmarkConfList(@Nullable String json) {
        return JsonCodec.deserializeList(json, PageItem.BookmarkConf.Companion.serializer());
    }

    // MessageAttachment
    @TypeConverter
    @Nullable
    public static String toJsonMessageAttachment(@Nullable Message.Attachment messageAttachment) {
        // Message.Attachment is distinct from the top-level Attachment handled above; using the
        // wrong pair would apply the wrong serializer.
        return JsonCodec.serialize(messageAttachment, Message.Attachment.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Message.Attachment fromJsonMessageAttachment(@Nullable String messageAttachmentJson) {
        return JsonCodec.deserialize(messageAttachmentJson, Message.Attachment.Companion.serializer());
    }

    // MessagingStatus
    @TypeConverter
    @Nullable
    public static String toJsonMessagingStatus(@Nullable MessageGroup.MessagingStatus messagingStatus) {
        // The nested MessagingStatus goes through serialize like any object, so its stored form is
        // whatever MessageGroup.MessagingStatus' serializer writes.
        return JsonCodec.serialize(messagingStatus, MessageGroup.MessagingStatus.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static MessageGroup.MessagingStatus fromJsonMessagingStatus(@Nullable String messagingStatus) {
        return JsonCodec.deserialize(messagingStatus, MessageGroup.MessagingStatus.Companion.serializer());
    }

    // ContactUser
    @TypeConverter
    @Nullable
    public static String toJsonContactUser(@Nullable Contact.User contactUser) {
        // Contact.User, Notation.User, Message.User, Metadata.User and WorkBase.User are separate
        // nested types, and each has its own pair in this class.
        return JsonCodec.serialize(contactUser, Contact.User.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Contact.User fromJsonContactUser(@Nullable String contactUser) {
        return JsonCodec.deserialize(contactUser, Contact.User.Companion.serializer());
    }

    // ClassroomTeacher
    @TypeConverter
    @Nullable
    public static String toJsonClassroomTeacher(@Nullable Classroom.Teacher contactUser) {
        // Classroom.Teacher is the nested type, and the parameter name contactUser is only a
        // label; the Teacher imported from the school package has its own pair below, and the two
        // serializers are not interchangeable.
        return JsonCodec.serialize(contactUser, Classroom.Teacher.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Classroom.Teacher fromJsonClassroomTeacher(@Nullable String contactUser) {
        return JsonCodec.deserialize(contactUser, Classroom.Teacher.Companion.serializer());
    }

    // NotationUser
    @TypeConverter
    @Nullable
    public static String toJsonNotationUser(@Nullable Notation.User contactUser) {
        // The parameter is named contactUser but holds a Notation.User.
        return JsonCodec.serialize(contactUser, Notation.User.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Notation.User fromJsonNotationUser(@Nullable String contactUser) {
        return JsonCodec.deserialize(contactUser, Notation.User.Companion.serializer());
    }

    // Teacher
    @TypeConverter
    @Nullable
    public static String toJsonTeacher(@Nullable Teacher teacher) {
        // This Teacher is the one imported from the school model package, not Classroom.Teacher.
        return JsonCodec.serialize(teacher, Teacher.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Teacher fromJsonTeacher(@Nullable String teacher) {
        return JsonCodec.deserialize(teacher, Teacher.Companion.serializer());
    }

    // ClassroomContactLastMessage
@TypeConverter
@Nullable
    public static String toJsonClassroomContactLastMessage(@Nullable ClassroomContact.LastMessage lastMessage) {
        // ClassroomContact.LastMessage and SchoolContact.LastMessage share a simple name, but each
        // uses its own outer class's serializer.
        return JsonCodec.serialize(lastMessage, ClassroomContact.LastMessage.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static ClassroomContact.LastMessage fromJsonClassroomContactLastMessage(@Nullable String lastMessage) {
        return JsonCodec.deserialize(lastMessage, ClassroomContact.LastMessage.Companion.serializer());
    }

    // SchoolContactLastMessage
    @TypeConverter
    @Nullable
    public static String toJsonSchoolContactLastMessage(@Nullable SchoolContact.LastMessage lastMessage) {
        return JsonCodec.serialize(lastMessage, SchoolContact.LastMessage.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static SchoolContact.LastMessage fromJsonSchoolContactLastMessage(@Nullable String lastMessage) {
        return JsonCodec.deserialize(lastMessage, SchoolContact.LastMessage.Companion.serializer());
    }

    // ContentList
    @TypeConverter
    @Nullable
    public static String toJsonContentList(@Nullable List<? extends Content> list) {
        // Content lists and Content.MediaItem lists below are separate columns with separate
        // element serializers.
        return JsonCodec.serializeList(list, Content.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Content> fromJsonContentList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Content.Companion.serializer());
    }

    // ContentMediaItemList
    @TypeConverter
    @Nullable
    public static String toJsonContentMediaItemList(@Nullable List<? extends Content.MediaItem> list) {
        return JsonCodec.serializeList(list, Content.MediaItem.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Content.MediaItem> fromJsonContentMediaItemList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Content.MediaItem.Companion.serializer());
    }

    // MediaGuideMediaList
    @TypeConverter
    @Nullable
    public static String toJsonMediaGuideMediaList(@Nullable List<? extends MediaGuide.Media> list) {
        // Only lists of MediaGuide.Media are stored, each element encoded by the nested Media
        // serializer.
        return JsonCodec.serializeList(list, MediaGuide.Media.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<MediaGuide.Media> fromJsonMediaGuideMediaList(@Nullable String json) {
        return JsonCodec.deserializeList(json, MediaGuide.Media.Companion.serializer());
    }

    // Message
    @TypeConverter
    @Nullable
    public static String toJsonMessage(@Nullable Message message) {
        // A whole Message is encoded by Message's own serializer, which writes its nested values
        // itself; smaller converters such as toJsonMessageUser are not called for them.
        return JsonCodec.serialize(message, Message.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Message fromJsonMessage(@Nullable String message) {
        return JsonCodec.deserialize(message, Message.Companion.serializer());
    }

    // MessageUser
    @TypeConverter
    @Nullable
    public static String toJsonMessageUser(@Nullable Message.User messageUser) {
        // Handles a single Message.User; the list form above uses the same element serializer but
        // stores a JSON array.
        return JsonCodec.serialize(messageUser, Message.User.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Message.User fromJsonMessageUser(@Nullable String messageUser) {
        return JsonCodec.deserialize(messageUser, Message.User.Companion.serializer());
    }

    // InteractiveVideo
    @TypeConverter
    @Nullable
    public static String toJsonInteractiveVideo(@Nullable InteractiveVideo interactiveVideo) {
        return JsonCodec.serialize(interactiveVideo, InteractiveVideo.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static InteractiveVideo fromJsonInteractiveVideo(@Nullable String interactiveVideo) {
        // A null column yields null; non-null text must decode fully as an InteractiveVideo, or
        // kotlinx throws.
        return JsonCodec.deserialize(interactiveVideo, InteractiveVideo.Companion.serializer());
    }

    // WinnerList
    @TypeConverter
    @Nullable
    public static String toJsonWinnerList(@Nullable List<? extends Winner> list) {
        // The Winner, Tag, Tip and Track list pairs that follow all take the same list path and
        // differ only in the element serializer.
        return JsonCodec.serializeList(list, Winner.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Winner> fromJsonWinnerList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Winner.Companion.serializer());
    }

    // TagList
    @TypeConverter
    @Nullable
    public static String toJsonTagList(@Nullable List<? extends Tag> list) {
        return JsonCodec.serializeList(list, Tag.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Tag> fromJsonTagList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Tag.Companion.serializer());
    }

    // TipList
    @TypeConverter
    @Nullable
    public static String toJsonTipList(@Nullable List<? extends Tip> list) {
        return JsonCodec.serializeList(list, Tip.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Tip> fromJsonTipList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Tip.Companion.serializer());
    }

    // TrackList
    @TypeConverter
    @Nullable
    public static String toJsonTrackList(@Nullable List<? extends Track> list) {
        return JsonCodec.serializeList(list, Track.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Track> fromJsonTrackList(@Nullable String json) {
        // Tracks come back in the order of the stored JSON array.
        return JsonCodec.deserializeList(json, Track.Companion.serializer());
    }

    // Rate
    @TypeConverter
    @Nullable
    public static String toJsonRate(@Nullable Rate rate) {
        // Rate is imported from a different package than the other models but is encoded the same
        // way.
        return JsonCodec.serialize(rate, Rate.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Rate fromJsonRate(@Nullable String rate) {
        return JsonCodec.deserialize(rate, Rate.Companion.serializer());
    }

    // QuestionAnswer
    @TypeConverter
    @Nullable
    public static String toJsonQuestionAnswer(@Nullable Question.Answer answer) {
        // Question.Answer is stored as one value, while a question's choices go through the list
        // pair below.
        return JsonCodec.serialize(answer, Question.Answer.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Question.Answer fromJsonQuestionAnswer(@Nullable String answer) {
        return JsonCodec.deserialize(answer, Question.Answer.Companion.serializer());
    }

    // QuestionChoiceList
    @TypeConverter
    @Nullable
    public static String toJsonQuestionChoiceList(@Nullable List<? extends Question.Choice> list) {
        return JsonCodec.serializeList(list, Question.Choice.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Question.Choice> fromJsonQuestionChoiceList(@Nullable String json) {
        // Reads choices back in the order they were written.
        return JsonCodec.deserializeList(json, Question.Choice.Companion.serializer());
    }

    // WorkBaseUser
    @TypeConverter
    @Nullable
    public static String toJsonWorkBaseUser(@Nullable WorkBase.User workBaseUser) {
        // WorkBase.User is another nested User type with its own serializer.
        return JsonCodec.serialize(workBaseUser, WorkBase.User.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static WorkBase.User fromJsonWorkBaseUser(@Nullable String json) {
        return JsonCodec.deserialize(json, WorkBase.User.Companion.serializer());
    }

    // Stream
    @TypeConverter
    @Nullable
    public static String toJsonStream(@Nullable Stream stream) {
        // Stream is the imported model class, not java.util.stream.Stream, which this class does
        // not import.
        return JsonCodec.serialize(stream, Stream.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Stream fromJsonStream(@Nullable String stream) {
        return JsonCodec.deserialize(stream, Stream.Companion.serializer());
    }

    // Fab
    @TypeConverter
    @Nullable
    public static String toJsonFab(@Nullable Fab fab) {
        return JsonCodec.serialize(fab, Fab.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Fab fromJsonFab(@Nullable String fab) {
        // Null text gives a null Fab.
        return JsonCodec.deserialize(fab, Fab.Companion.serializer());
    }

    // Contact Parent
    @TypeConverter
    @Nullable
    public static String toJsonContactParent(@Nullable ContactParent contactParent) {
        return JsonCodec.serialize(contactParent, ContactParent.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static ContactParent fromJsonContactParent(@Nullable String contactParent) {
        return JsonCodec.deserialize(contactParent, ContactParent.Companion.serializer());
    }

    // CampaignIntroList
    @TypeConverter
    @Nullable
    public static String toJsonCampaignIntroList(@Nullable List<? extends Campaign.Intro> list) {
        // Campaign.Intro is nested in Campaign and distinct from the top-level Intro list pair
        // earlier; each has its own serializer.
        return JsonCodec.serializeList(list, Campaign.Intro.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static List<Campaign.Intro> fromJsonCampaignIntroList(@Nullable String json) {
        return JsonCodec.deserializeList(json, Campaign.Intro.Companion.serializer());
    }

    // CampaignConfig
    @TypeConverter
    @Nullable
    public static String toJsonCampaignConfig(@Nullable Campaign.Config campaignConfig) {
        // Campaign.Config is separate from Page.Config at the top of the class, even though both
        // are nested Config types.
        return JsonCodec.serialize(campaignConfig, Campaign.Config.Companion.serializer());
    }

    @TypeConverter
    @Nullable
    public static Campaign.Config fromJsonCampaignConfig(@Nullable String json) {
        // Decodes with Campaign.Config's serializer; a missing value stays null.
        return JsonCodec.deserialize(json, Campaign.Config.Companion.serializer());
    }

}
