/*
 * Reads and writes user records through SQLDelight queries, turning rows into UserData or
 * UserAccount with two positional mapper lambdas. The list columns fields and elements are stored
 * as JSON text: saveUser encodes them and usersMapper decodes them, both with JsonProvider.json,
 * so stored strings read back as the same lists. Reads come three ways: one-shot suspend calls,
 * Flows that re-run the query whenever its tables change, and LiveData built from those Flows.
 * Writes cover single and bulk inserts, deletes and the avatar update.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.database.migrations.AppDatabase
import app.network.ApiSession as JsonProvider
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.UserAccount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer

class UserRepository(db: AppDatabase) {
    /**
     * The single query object every method below goes through, so reads and writes share one
     * database.
     */
    private val userDao = db.userDao

    /**
     * Receives columns by position, so the parameter order must match the account queries' select
     * order. It narrows level and gender from Long with toInt, which keeps only the low 32 bits:
     * 3_000_000_000 becomes -1294967296. It turns the numeric parentId into text, so 42 becomes
     * "42" and null stays null.
     */
    private val accountMapper = {
            userId: Long,
            level: Long,
            parentId: Long?,
            firstname: String?,
            lastname: String?,
            username: String?,
            gender: Long,
            ageGroup: String,
            email: String?,
            mobile: String?,
            profile: String?,
            country: String?,
            birthdate: Long? ->
        UserAccount(
            userId,
            level.toInt(),
            parentId?.toString(),
            firstname,
            lastname,
            username,
            gender.toInt(),
            ageGroup,
            email,
            mobile,
            profile,
            country,
            birthdate
        )
    }

    /**
     * The user-data mapper keeps no instance state, so it lives here rather than per repository.
     */
    companion object {
        /**
         * [ UserData ] Mapper
         * */
        private val usersMapper = {
                id: Long,
                userId: Long,
                parentId: Long?,
                firstname: String?,
                lastname: String?,
                username: String?,
                level: Long,
                gender: Long,
                ageGroup: String,
                email: String?,
                mobile: String?,
                profile: String?,
                country: String?,
                state: String?,
                county: String?,
                city: String?,
                birthdate: Long?,
                commentCount: Long,
                contentReadCount: Long,
                paintingCount: Long,
                quoteCount: Long,
                bookmarkCount: Long,
                usageTime: Long,
                walletAmount: Long,
                currencyUnit: String?,
                changeToman: Long,
                starCount: Long,
                subscriptionStartTime: Long,
                subscriptionExpiryTime: Long,
                supportStartTime: Long,
                supportExpirationTime: Long,
                rank: Long,
                score: Long,
                narrationCount: Long,
                scoreToOthersCount: Long,
                campaignCount: Long,
                purchasesCount: Long,
                mahakStarCount: String?,
                pCode: Long,
                oCode: Long,
                fieldsJson: String?,
                elementsJson: String? ->

            val fields = fieldsJson?.let {
                // A null column gives null fields, not an empty list. Malformed JSON makes
                // decodeFromString throw, and the error surfaces from the await call that runs
                // this mapper.
                JsonProvider.json.decodeFromString(ListSerializer(UserData.Field.serializer()), it)
            }

            val elements = elementsJson?.let {
                // The same rule as fields: null stays null, and a bad JSON string throws while the
                // row is read.
                JsonProvider.json.decodeFromString(ListSerializer(UserData.Element.serializer()), it)
            }

            UserData(
                id,
                userId = userId,
                parentId = parentId,
                firstName = firstname,
                lastName = lastname,
                username = username,
                userLevel = level.toInt(),
                gender = gender.toInt(),
                ageGroup = ageGroup,
                email = email,
                mobile = mobile,
                avatar = profile,
                country = country,
                state = state,
                county = county,
                city = city,
                birthDate = birthdate,
                commentCount = commentCount.toInt(),
                readCount = contentReadCount.toInt(),
                paintingCount = paintingCount.toInt(),
                quoteCount = quoteCount.toInt(),
                bookmarkCount = bookmarkCount.toInt(),
                appUsageTime = usageTime,
                walletAmount = walletAmount.toInt(),
                currencyUnit = currencyUnit,
                changeToman = changeToman.toInt(),
                starCount = starCount.toInt(),
                subscribeStartTime = subscriptionStartTime,
                subscribeExpiryTime = subscriptionExpiryTime,
                supportStartTime = supportStartTime,
                supportExpirationTime = supportExpirationTime,
                rank = rank.toInt(),
                score = score.toInt(),
                narrationCount = narrationCount.toInt(),
                scoreToOtherCount = scoreToOthersCount.toInt(),
                campaignCount = campaignCount.toInt(),
                purchasesCount = purchasesCount.toInt(),
                mahakStarCount = mahakStarCount,
                setPCode = pCode.toInt(),
                setOCode = oCode.toInt(),
                fields = fields,
                elements = elements
            )
        }
    }

    /**
     * All inserts run in one transaction. If any saveUser throws, SQLDelight rolls back the whole
     * batch and rethrows, so a list is stored either whole or not at all. An empty list commits
     * nothing.
     */
    suspend fun saveUsers(users: List<UserData>) = userDao.transaction {
        users.forEach {
            saveUser(it)
        }
    }

    suspend fun deleteAll() {
        userDao.deleteAllUserData()
    }

    suspend fun deleteUser(userId: Long) {
        userDao.deleteUserDataByParentId(userId)
    }

    /**
     * Writes one row from the model. This is the reverse of usersMapper: Ints are widened back to
     * Long and the two lists become JSON text.
     */
    suspend fun saveUser(user: UserData) {
        // An empty list is stored as "[]" and a null list as null, so the two cases stay apart
        // when read back.
        val fieldsAsStr = user.fields?.let {
            JsonProvider.json.encodeToString(ListSerializer(UserData.Field.serializer()), it)
        }
        val elementsAsStr = user.elements?.let {
            JsonProvider.json.encodeToString(ListSerializer(UserData.Element.serializer()), it)
        }
        // The id is always sent as null; the model's own id value is never written, so a row read
        // back may carry a different id.
        userDao.insertUserData(
            id = null,
            userId = user.userId,
            parentId = user.parentId,
            firstName = user.firstName,
            lastName = user.lastName,
            username = user.username,
            userLevel = user.userLevel.toLong(),
            gender = user.gender.toLong(),
            ageGroup = user.ageGroup,
            email = user.email,
            mobile = user.mobile,
            avatar = user.avatar,
            country = user.country,
            state = user.state,
            county = user.county,
            city = user.city,
            birthDate = user.birthDate,
            commentCount = user.commentCount.toLong(),
            readCount = user.readCount.toLong(),
            paintingCount = user.paintingCount.toLong(),
            quoteCount = user.quoteCount.toLong(),
            bookmarkCount = user.bookmarkCount.toLong(),
            appUsageTime = user.appUsageTime,
            walletAmount = user.walletAmount.toLong(),
            currencyUnit = user.currencyUnit,
            changeToman = user.changeToman.toLong(),
            starCount = user.starCount.toLong(),
            subscribeStartTime = user.subscribeStartTime,
            subscribeExpiryTime = user.subscribeExpiryTime,
            supportStartTime = user.supportStartTime,
            supportExpirationTime = user.supportExpirationTime,
            rank = user.rank.toLong(),
            score = user.score.toLong(),
            narrationCount = user.narrationCount.toLong(),
            scoreToOtherCount = user.scoreToOtherCount.toLong(),
            campaignCount = user.campaignCount.toLong(),
            purchasesCount = user.purchasesCount.toLong(),
            mahakStarCount = user.mahakStarCount,
            setPCode = user.setPCode.toLong(),
            setOCode = user.setOCode.toLong(),
            fields = fieldsAsStr,
            elements = elementsAsStr
        )
    }

    /**
     * The path comes first and the id second, matching the parameter order of the update query.
     */
    suspend fun updateAvatar(userId: Long, avatarPath: String) {
        userDao.updateAvatar(avatarPath, userId)
    }

    /**
     * Every change to the tables the query watches re-runs it and emits the user again; no match
     * gives null.
     */
    fun getUserFlow(userId: Long): Flow<UserData?> {
        // awaitAsOneOrNull throws if the query returns more than one row, so it relies on at most
        // one row per user id.
        return userDao.selectUserDataById(userId, usersMapper).asFlow().map { it.awaitAsOneOrNull() }
    }

    /**
     * Emits the row of the selected-user query or null, re-running whenever the watched tables
     * change. Despite the plural name, only one row is allowed, as more than one makes
     * awaitAsOneOrNull throw.
     */
    fun getUsersFlow(): Flow<UserData?> {
        return userDao.selectSelectedUserData(usersMapper).asFlow().map { it.awaitAsOneOrNull() }
    }

    /**
     * The same query as getUsersFlow, read once without watching later changes.
     */
    suspend fun getUsersOnce(): UserData? {
        return userDao.selectSelectedUserData(usersMapper).awaitAsOneOrNull()
    }

    /**
     * [ User ] Account
     * */
    fun getLiveAccounts() = userDao.selectUnselectedMembers(accountMapper)
        .asFlow()
        .map { it.awaitAsList() }
        .asLiveData()
    /**
     * The account of this user alone: the query also lists the user's children, so the row is the
     * one of this user id; null when none is stored.
     */
    fun getLiveUsersByLevel(userId: Long) = userDao.selectUserAccounts(userId, accountMapper)
        .asFlow()
        .map { it.awaitAsList().firstOrNull { account -> account.userId == userId } }
        .asLiveData()
    /** The account of this user and of its children, as they change. */
    fun getLiveUserAccounts(userId: Long) = userDao.selectUserAccounts(userId, accountMapper)
        .asFlow()
        .map { it.awaitAsList() }
        .asLiveData()

    /**
     * asLiveData collects the Flow only while the LiveData has active observers. It stops a short
     * while after the last one leaves and re-runs the query on the next observation.
     */
    fun getUserLiveData(id: Long): LiveData<UserData?> = userDao.selectUserDataById(id, usersMapper)
        .asFlow()
        .map { it.awaitAsOneOrNull() }
        .asLiveData()

    /**
     * A LiveData form of getUsersFlow with the same at-most-one-row rule.
     */
    fun getUsersLiveData(): LiveData<UserData?> = userDao.selectSelectedUserData(usersMapper)
        .asFlow()
        .map { it.awaitAsOneOrNull() }
        .asLiveData()

    /**
     * The selected user as a UserAccount, built by accountMapper. It holds null when no row is
     * selected.
     */
    fun getAccountsLiveData(): LiveData<UserAccount?> = userDao.selectSelectedUserAccount(accountMapper)
        .asFlow()
        .map { it.awaitAsOneOrNull() }
        .asLiveData()
    /**
     * No mapper is passed, so rows come in the query's own generated type. This LiveData emits a
     * single row or null, while getAllUsersFlow emits every row.
     */
    fun getAllUsersLiveData() = userDao.selectAgeGroup()
        .asFlow()
        .map { it.awaitAsOneOrNull() }
        .asLiveData()
    /**
     * Emits the full list each time the watched tables change; an empty table gives an empty list.
     */
    fun getAllUsersFlow() = userDao.selectAgeGroup()
        .asFlow()
        .map { it.awaitAsList() }
    /**
     * The same list as getAllUsersFlow, read once and suspending until the query finishes.
     */
    suspend fun getAllUsersOnce() = userDao.selectAgeGroup()
        .awaitAsList()

}
