/*
 * Listener for editing UserData: it reports loading progress and errors, replacement of old user
 * data by new, image-field clicks, per-field edit, validation and clear events, and saving.
 */
package app.country;

import com.norletor.mahak.core.data.model.UserData;

public interface UserFieldListener {
    void onRefresh();

    void onLoading();

    void onError();

    void onComplete();

    void onUserChanged(UserData old, UserData newData);

    void onImageFieldClicked(UserData.Field field);

    void onFieldEdited(UserData.Field field);

    void onFieldValidated(UserData.Field field);

    void onFieldCleared(UserData.Field field);

    void onSaved();
}
