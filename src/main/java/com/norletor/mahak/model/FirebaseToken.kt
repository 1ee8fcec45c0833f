package com.norletor.mahak.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * userId is the key, so each user holds one token; isUploaded defaults to 0.
 */
@Entity(tableName = "firebase_token")
data class FirebaseToken(
    // Define the user associated with the token
    @PrimaryKey
    val userId: Long,
    val token: String,
    val isUploaded: Int = 0,
)
