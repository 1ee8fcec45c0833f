/*
 * Helpers over user models. They pick an avatar drawable from age group, gender and app flavor,
 * look up a country through the content repository, judge whether a profile is incomplete under
 * per-flavor rules, and turn a field's image config into MediaOptions. Every label getter funnels
 * into resolveLabelRes. Models without age data pass the fixed age group "20" and gender 0.
 */
package app.helpers;

import kotlin.Unit;

import app.data.NetworkMonitor;

import com.norletor.mahak.core.data.db.ContentRepository;
import com.norletor.mahak.core.data.model.UserData;
import com.norletor.mahak.model.AgeGroup;
import com.norletor.mahak.model.Contact;
import com.norletor.mahak.model.MediaOptions;
import com.norletor.mahak.model.Metadata;
import com.norletor.mahak.model.Notation;
import com.norletor.mahak.model.UserAccount;
import com.norletor.mahak.model.WorkBase;
import com.norletor.mahak.model.message.Message;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.jvm.functions.Function1;

import resources.DrawableIds;

public abstract class UserProfileKt {

    public static final void resolveCountry(UserData userData, final Function1 callback) {
        Intrinsics.checkNotNullParameter(userData, "<this>");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // With a country code, the callback receives whatever fetchByCode hands back; without one,
        // the callback is called straight away with null.
        if (userData.getCountry() != null) {
            ContentRepository repository = ContentRepository.INSTANCE;
            String country = userData.getCountry();
            Intrinsics.checkNotNull(country);
            repository.fetchByCode(country, obj -> UserProfileKt.invokeCallback(callback, (String) obj));
            return;
        }
        callback.invoke(null);
    }

    private static final Unit invokeCallback(Function1 callback, String result) {
        callback.invoke(result);
        return Unit.INSTANCE;
    }

    public static final int getUserLabelRes(UserData userData) {
        Intrinsics.checkNotNullParameter(userData, "<this>");
        return resolveLabelRes(userData.getAgeGroup(), userData.getGender());
    }

    /**
     * Uses the fixed age group "20" and gender 0; none of the contact's own data is read.
     */
    public static final int getContactLabelRes(Contact.User user) {
        Intrinsics.checkNotNullParameter(user, "<this>");
        return resolveLabelRes("20", 0);
    }

    public static final int getMetadataLabelRes(Metadata.User user) {
        Intrinsics.checkNotNullParameter(user, "<this>");
        String ageGroup = user.getAgeGroup();
        // A missing age group falls back to "20" before the lookup.
        if (ageGroup == null) {
            ageGroup = "20";
        }
        return resolveLabelRes(ageGroup, user.getGender());
    }

    public static final int getNotationLabelRes(Notation.User user) {
        Intrinsics.checkNotNullParameter(user, "<this>");
        String ageGroup = user.getAgeGroup();
        if (ageGroup == null) {
            ageGroup = "20";
        }
        return resolveLabelRes(ageGroup, user.getGender());
    }

    public static final int getAccountLabelRes(UserAccount userAccount) {
        Intrinsics.checkNotNullParameter(userAccount, "<this>");
        return resolveLabelRes(userAccount.getAgeGroup(), userAccount.getGender());
    }

    public static final int getWorkLabelRes(WorkBase.User user) {
        Intrinsics.checkNotNullParameter(user, "<this>");
        return resolveLabelRes("20", 0);
    }

    public static final int getMessageLabelRes(Message.User user) {
        Intrinsics.checkNotNullParameter(user, "<this>");
        return resolveLabelRes("20", 0);
    }

    /**
     * Compares the string "Yadovin" with flavor names. If it matches MAHAK, the avatar depends on
     * whether AgeGroup treats the age group as a child, and gender 2 picks the alternate image. If
     * it matches YARESTAN, a single placeholder is used; otherwise the adult image is used.
     */
    private static final int resolveLabelRes(String ageGroup, int gender) {
        if (Intrinsics.areEqual("Yadovin", NetworkMonitor.AppFlavor.MAHAK.getFlavorName())) {
            if (AgeGroup.Companion.isChild(ageGroup)) {
                return gender == 2 ? DrawableIds.avatarChildGender2 : DrawableIds.avatarChild;
            }
            return gender == 2 ? DrawableIds.avatarAdultGender2 : DrawableIds.avatarAdult;
        }
        if (Intrinsics.areEqual("Yadovin", NetworkMonitor.AppFlavor.YARESTAN.getFlavorName())) {
            return DrawableIds.avatarPlaceholder;
        }
        return DrawableIds.avatarAdult;
    }

    /**
     * A null user counts as incomplete; when no flavor branch matches, the profile counts as
     * complete.
     */
    public static final boolean isProfileIncomplete(UserData userData) {
        if (userData == null) {
            return true;
        }
        // The MAHAK rule needs only a non-empty city and a nonzero gender.
        if (Intrinsics.areEqual("Yadovin", NetworkMonitor.AppFlavor.MAHAK.getFlavorName())) {
            CharSequence city = userData.getCity();
            return city == null || city.length() == 0 || userData.getGender() == 0;
        }
        // The MAHD_MAHAK rule needs first and last names, a birth date, a value in every required
        // custom field, and then a city and gender. For example, a profile with all of these set
        // except one empty required field returns true.
        if (Intrinsics.areEqual("Yadovin", NetworkMonitor.AppFlavor.MAHD_MAHAK.getFlavorName())) {
            CharSequence firstName = userData.getFirstName();
            if (firstName != null && firstName.length() != 0) {
                CharSequence lastName = userData.getLastName();
                if (lastName != null && lastName.length() != 0 && userData.getBirthDate() != null) {
                    List<UserData.Field> fields = userData.getFields();
                    if (fields != null && !fields.isEmpty()) {
                        for (UserData.Field field : fields) {
                            if (field.isRequiredField()) {
                                CharSequence value = field.getValue();
                                if (value == null || value.length() == 0) {
                                    return true;
                                }
                            }
                        }
                    }
                    CharSequence city2 = userData.getCity();
                    return city2 == null || city2.length() == 0 || userData.getGender() == 0;
                }
            }
            return true;
        }
        // The KANOON_PARVARESHI rule needs first and last names and a nonzero gender; the city is
        // not checked.
        if (!Intrinsics.areEqual("Yadovin", NetworkMonitor.AppFlavor.KANOON_PARVARESHI.getFlavorName())) {
            return false;
        }
        CharSequence firstName2 = userData.getFirstName();
        if (firstName2 != null && firstName2.length() != 0) {
            CharSequence lastName2 = userData.getLastName();
            if (lastName2 != null && lastName2.length() != 0 && userData.getGender() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Leaves the Uri null, copies the width and height bounds, narrows both aspect-ratio parts
     * with an int cast, and fills every other slot with zero or false.
     */
    public static final MediaOptions toMediaOptions(UserData.Field.Config config) {
        Intrinsics.checkNotNullParameter(config, "<this>");
        return new MediaOptions(null, 0, 0, config.getMinWidth(), config.getMaxWidth(), config.getMinHeight(), config.getMaxHeight(), 0, 0, (int) config.getAspectRatioX(), (int) config.getAspectRatioY(), false, false);
    }
}
