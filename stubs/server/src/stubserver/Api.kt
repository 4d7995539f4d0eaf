// Part of the stand-in for the app's HTTP server (see StubServer.kt): the endpoints and the in-memory data.
// JSON keys are those of the app's Moshi DTOs (data/network). Every endpoint but auth/*, health, attribution/install
// (token optional), the payment page and uploaded images needs a bearer token, and its data is per user.
package stubserver

import java.security.MessageDigest
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * One account's whole state, held only in memory. Guests have a null email. The profile starts
 * empty and is filled by updateProfile and syncWeight. units and prefs start with defaults that
 * updateSettings and updatePrefs overwrite, but those methods never add keys.
 */
class User(val id: Int, var email: String?, var guest: Boolean) {
    /**
     * Second precision. profileOf reports it, and adStatus counts the trial and the days since
     * registration from its date.
     */
    val created: LocalDateTime = LocalDateTime.now().withNano(0)
    /**
     * Hex SHA-256 of "lowercased email:password", set by register. It stays null for guests and
     * Google users, so login never matches them.
     */
    var pwHash: String? = null
    /**
     * The raw id_token string; google() finds a returning user by comparing it as is.
     */
    var googleId: String? = null
    /**
     * Numbers keep the types the writers give them: Int for age and water_norm_ml, Double for
     * height, weight and target_weight. waterNorm, target and chart read them back with as? casts
     * of those types.
     */
    val profile = linkedMapOf<String, Any?>()
    val units = linkedMapOf("weight_unit" to "kg", "energy_unit" to "kcal", "height_unit" to "cm")
    val prefs = linkedMapOf<String, Any?>(
        "push_enabled" to true, "breakfast_reminder_time" to "09:00", "reminder_time" to "13:00",
        "evening_reminder_time" to "19:00", "day_summary_time" to "21:00", "trial_notifications" to true,
        "timezone" to "Europe/Moscow",
    )
    /**
     * Set only by markPaid. A user counts as paid through this date inclusive, since the checks
     * test !isBefore(today).
     */
    var paidUntil: LocalDate? = null
    /**
     * Raised once per photo or text recognition. adStatus reports it as recognitions_used, next to
     * a limit of 12.
     */
    var recognitions = 0
    var fcmToken: String? = null
    /**
     * useFreeze spends one per frozen day and answers ok=false once this reaches zero.
     */
    var freezes = 2
    /**
     * frozen and repaired count as covered streak days although no food was logged. streakHistory
     * flags both kinds as was_freeze.
     */
    val frozen = sortedSetOf<LocalDate>()
    val repaired = sortedSetOf<LocalDate>()
}

/**
 * One record of the entries, water, recipes or weights lists. m holds the JSON fields that are
 * written back as they are. date lives outside m, so entryJson and weightJson add it, and userId
 * lets own() restrict access to the owner.
 */
class Row(val id: Int, val userId: Int, var date: LocalDate, val m: MutableMap<String, Any?>)

private typealias H = (Call) -> Reply

/**
 * Every table is an in-memory list or map. base is called each time an absolute URL is built
 * (store, checkout), so the origin is read at that moment.
 */
class Api(private val base: () -> String) {
    /**
     * One counter serves users and every kind of row. Ids are therefore unique across tables, and
     * a deleted row's id is never reused.
     */
    private var nextId = 1
    private fun id() = nextId++
    private val users = mutableListOf<User>()
    /**
     * Access tokens are never removed here. A refresh token is removed on use by refreshToken, and
     * the access tokens issued before it keep working.
     */
    private val access = HashMap<String, User>()
    private val refresh = HashMap<String, User>()
    private val entries = mutableListOf<Row>()
    private val water = mutableListOf<Row>()
    private val recipes = mutableListOf<Row>()
    private val weights = mutableListOf<Row>()
    /**
     * Keyed by the random checkout id. payPage only checks whether an id is present.
     */
    private val checkouts = HashMap<String, Map<String, Any?>>()
    /**
     * Keyed by device_id. install never replaces a record, it only fills linked_user_id.
     */
    private val installs = HashMap<String, MutableMap<String, Any?>>()
    private val impressions = mutableListOf<Map<String, Any?>>()
    /**
     * Public: maps a file name to (content type, bytes). store and recognizePhoto fill it, and the
     * unauthenticated uploads/{name} route serves it.
     */
    val uploads = HashMap<String, Pair<String, ByteArray>>()

    /**
     * The "Bearer " prefix is matched ignoring case, and the rest is trimmed and looked up under
     * the Api lock. For example "bearer abc " looks up "abc". A missing header, another scheme or
     * an unknown token gives null.
     */
    fun userOf(header: String?): User? =
        header?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()?.let { synchronized(this) { access[it] } }

    /**
     * The email is matched ignoring case. An unknown email throws IllegalArgumentException rather
     * than HttpError. Paid time is set to 30 days from today, replacing any later date.
     */
    fun markPaid(email: String) = synchronized(this) {
        val u = users.firstOrNull { it.email.equals(email, true) } ?: throw IllegalArgumentException("no user $email")
        u.paidUntil = LocalDate.now().plusDays(30)
    }

    // ---------------------------------------------------------------- routes

    private fun r(spec: String, auth: Boolean, h: H) = Triple(spec, auth, h)

    /**
     * Each triple holds "METHOD path" (with {name} placeholders, whose values handlers read from
     * c.params in order), whether a bearer token is required, and the handler. Handlers marked
     * true read c.me. register and install run without a required token and read the nullable
     * c.user.
     */
    fun routes(): List<Triple<String, Boolean, H>> = listOf(
        r("POST auth/guest", false, ::guest),
        r("POST auth/register", false, ::register),
        r("POST auth/login", false, ::login),
        r("POST auth/refresh", false, ::refreshToken),
        r("POST auth/google", false, ::google),
        r("GET health", false) { _ -> json(mapOf("status" to "ok", "timestamp" to now(), "service" to "stubserver")) },
        r("POST attribution/install", false, ::install),
        r("GET pay/{id}", false, ::payPage),
        r("GET uploads/{name}", false, ::upload),
        r("GET user/profile", true) { c -> json(profileOf(c.me)) },
        r("PUT user/profile", true, ::updateProfile),
        r("POST user/plan", true) { c -> json(planOf(c.json)) },
        r("GET user/prefs", true) { c -> json(c.me.prefs) },
        r("PUT user/prefs", true, ::updatePrefs),
        r("POST user/fcm-token", true) { c -> c.me.fcmToken = c.json.str("fcm_token"); json(mapOf("status" to "ok")) },
        r("POST notification/test", true, ::testNotification),
        r("GET settings", true) { c -> json(settingsOf(c.me)) },
        r("PUT settings", true, ::updateSettings),
        r("POST settings/convert", true, ::convert),
        r("GET faq", true) { _ -> json(FAQ.map { mapOf("question" to it.first, "answer" to it.second) }) },
        r("GET diary/water/{date}", true) { c -> json(waterDay(c.me, date(c.params[0]))) },
        r("POST diary/water", true, ::addWater),
        r("GET diary/range/summary", true, ::rangeSummary),
        r("GET diary/suggestions/{date}", true, ::suggestions),
        r("POST diary/entry", true) { c -> json(entryJson(addEntry(c.me, c.json))) },
        r("POST diary/entry/batch", true, ::addBatch),
        r("PUT diary/entry/{id}", true, ::updateEntry),
        r("DELETE diary/entry/{id}", true) { c -> entries.remove(own(entries, c)); Reply(204) },
        r("GET diary/{date}", true) { c -> json(dayJson(c.me, date(c.params[0]))) },
        r("GET food/search", true, ::searchFood),
        r("GET food/popular", true) { _ -> json(Foods.all.filter { it.popular }.map { product(it) }) },
        r("GET food/barcode/{code}", true) { c ->
            json(product(Foods.byBarcode(c.params[0]) ?: throw HttpError(404, "Product not found")))
        },
        r("POST food/upload", true) { c -> json(mapOf("image_url" to store(c))) },
        r("POST food/recognize", true, ::recognizePhoto),
        r("POST food/recognize-text", true, ::recognizeText),
        r("POST food/parse-stream", true, ::parseStream),
        r("POST food/calculate", true, ::calculate),
        r("GET recipes/", true, ::listRecipes),
        r("POST recipes/", true, ::createRecipe),
        r("GET recipes/{id}", true) { c -> json(recipeJson(own(recipes, c))) },
        r("PUT recipes/{id}", true, ::updateRecipe),
        r("DELETE recipes/{id}", true) { c -> recipes.remove(own(recipes, c)); Reply(204) },
        r("POST analytics/weight-entries", true, ::createWeight),
        r("GET analytics/weight-entries", true, ::listWeights),
        r("PUT analytics/weight-entries/{id}", true, ::updateWeight),
        r("DELETE analytics/weight-entries/{id}", true) { c -> weights.remove(own(weights, c)); Reply(204) },
        r("GET analytics/summary", true) { c -> json(summary(c.me, c.intQuery("days", 7))) },
        r("GET analytics/weight-chart", true) { c -> json(chart(c.me, c.intQuery("days", 90))) },
        r("GET streak", true) { c -> json(streakState(c.me)) },
        r("GET streak/history", true, ::streakHistory),
        r("POST streak/repair", true, ::repair),
        r("POST streak/use-freeze", true, ::useFreeze),
        r("GET subscription/status", true) { c -> json(adStatus(c.me)) },
        r("GET subscription/plans", true) { _ -> json(PLANS) },
        r("POST subscription/checkout", true, ::checkout),
        r("POST subscription/activate", true, ::activate),
        r("POST ads/impression", true) { c ->
            impressions += mapOf("user" to c.me.id, "ad_unit" to c.json.str("ad_unit"), "completed" to c.json.bool("completed"), "at" to now())
            json(mapOf("status" to "ok"))
        },
    )

    // ---------------------------------------------------------------- auth

    private fun tokens(u: User): Reply {
        // Each call issues a fresh pair of random UUIDs. Earlier tokens of the same user stay in
        // the maps and keep working.
        val a = UUID.randomUUID().toString()
        val r = UUID.randomUUID().toString()
        access[a] = u; refresh[r] = u
        return json(mapOf("access_token" to a, "refresh_token" to r, "token_type" to "bearer", "is_guest" to u.guest, "user_id" to u.id))
    }

    private fun hash(pw: String, salt: String) =
        MessageDigest.getInstance("SHA-256").digest("$salt:$pw".toByteArray()).joinToString("") { "%02x".format(it) }

    private fun newUser(email: String?, guest: Boolean) = User(id(), email, guest).also { users += it }

    /**
     * Every call creates a new guest; the body is not read.
     */
    private fun guest(c: Call) = tokens(newUser(null, true))

    /** A guest that registers with its own token keeps its data and becomes a registered user. */
    private fun register(c: Call): Reply {
        // The only checks are one '@' and a non-empty password. Duplicates are looked for among
        // all users, ignoring case.
        val email = c.json.str("email").trim()
        val pw = c.json.str("password")
        if (!email.contains('@') || pw.isEmpty()) throw HttpError(422, "A valid email and a password are required")
        if (users.any { it.email.equals(email, true) }) throw HttpError(400, "Email already registered")
        // When the caller's token belongs to a guest, that same User is upgraded in place. Rows
        // keyed by its id therefore stay with it. A non-guest token is ignored and a fresh user is
        // made.
        val u = c.user?.takeIf { it.guest } ?: newUser(null, false)
        // The email is stored as typed, but the hash is salted with its lowercase form, matching
        // login.
        u.email = email; u.guest = false; u.pwHash = hash(pw, email.lowercase())
        return tokens(u)
    }

    private fun login(c: Call): Reply {
        val email = c.json.str("email").trim()
        // Users without a password hash (guests, Google accounts) are skipped, so they answer like
        // an unknown email.
        val u = users.firstOrNull { it.email.equals(email, true) && it.pwHash != null }
        if (u == null || u.pwHash != hash(c.json.str("password"), email.lowercase())) throw HttpError(401, "Incorrect email or password")
        return tokens(u)
    }

    private fun refreshToken(c: Call): Reply {
        // remove() makes the token single-use: a second refresh with the same string gets 401.
        val u = refresh.remove(c.json.str("refresh_token")) ?: throw HttpError(401, "Invalid refresh token")
        return tokens(u)
    }

    /** No Google verification can be had here: the id token is taken as an opaque identity (same token, same user). */
    private fun google(c: Call): Reply {
        val t = c.json.str("id_token")
        if (t.isBlank()) throw HttpError(401, "Invalid Google token")
        // The first sign-in with a token creates a non-guest user with a null email. The same
        // token string later returns that user.
        return tokens(users.firstOrNull { it.googleId == t } ?: newUser(null, false).also { it.googleId = t })
    }

    // ---------------------------------------------------------------- profile, plan, settings

    private val profileKeys = listOf("goal", "gender", "age", "height", "weight", "target_weight", "pace",
        "activity_level", "diet_type", "diet_custom_description", "water_norm_ml", "units")

    /**
     * Users without an email report "" instead of null. The profile is reported as null until at
     * least one key has been stored.
     */
    private fun profileOf(u: User) = mapOf("id" to u.id, "email" to (u.email ?: ""), "created_at" to u.created.toString(),
        "profile" to if (u.profile.isEmpty()) null else u.profile)

    private fun updateProfile(c: Call): Reply {
        val b = c.json
        // Only keys from profileKeys that are present and non-null are written; others are
        // ignored. A null value leaves the stored one unchanged. A wrong type throws 422 mid-loop,
        // after the earlier keys were already written.
        for (k in profileKeys) if (b[k] != null) {
            // age and water_norm_ml are rounded to Int, so 29.6 becomes 30. The three weights and
            // heights stay Double. Every other key, "units" included, must be a string.
            c.me.profile[k] = when (k) {
                "age", "water_norm_ml" -> b.num(k).roundToInt()
                "height", "weight", "target_weight" -> b.num(k)
                else -> b.str(k)
            }
        }
        return json(profileOf(c.me))
    }

    /**
     * Activity level mapped to the TDEE factor. An unknown or missing level falls back to 1.2 in
     * planOf.
     */
    private val activity = mapOf("sedentary" to 1.2, "light" to 1.375, "moderate" to 1.55, "active" to 1.725, "very_active" to 1.9)
    /**
     * Kilograms per week for chart and summary. pace() uses 0.5 when the profile pace is unset or
     * unknown.
     */
    private val paceKg = mapOf("slow" to 0.25, "moderate" to 0.5, "fast" to 1.0)

    /**
     * The app's own rules (OnboardingState): BMR by Mifflin-St Jeor (+5 male, -161 otherwise), TDEE by the
     * activity factor (1.2 when unknown), -500/0/+500 kcal for lose/maintain/gain scaled by the pace
     * (0.5/1/1.5), never below 1200; macros 30/30/40 % at 4/9/4 kcal per gram.
     */
    private fun planOf(b: Map<String, Any?>): Map<String, Any> {
        // weight, height and age must be numbers, and gender and goal strings, else num/str throw
        // 422. Any gender other than "male" takes the -161 term.
        val bmr = 10 * b.num("weight") + 6.25 * b.num("height") - 5 * b.num("age") + if (b.str("gender") == "male") 5 else -161
        val tdee = (bmr * (activity[b["activity_level"] as? String] ?: 1.2)).roundToInt()
        val delta = when (b.str("goal")) { "lose" -> -500; "gain" -> 500; else -> 0 }
        // pace is read raw, so a missing or unknown value gives the factor 1.0.
        val f = when (b["pace"]) { "slow" -> 0.5; "fast" -> 1.5; else -> 1.0 }
        // Example: male, 30 years, 180 cm, 80 kg gives a BMR of 800 + 1125 - 150 + 5 = 1780.
        // Moderate activity gives 1780 × 1.55 = 2759. Lose at a fast pace subtracts 750, giving
        // 2009 kcal. That makes protein 151 g, fat 67 g and carbs 201 g.
        val kcal = (tdee + (delta * f).roundToInt()).coerceAtLeast(1200)
        return mapOf("daily_kcal" to kcal, "protein" to (kcal * 0.30 / 4).roundToInt(), "fat" to (kcal * 0.30 / 9).roundToInt(),
            "carbs" to (kcal * 0.40 / 4).roundToInt(), "bmr" to r1(bmr))
    }

    /** The user's plan from the profile, with the app's own fallbacks (DiaryViewModel.loadProfile) for unset answers. */
    private fun planFor(u: User): Map<String, Any> {
        val p = u.profile
        // With nothing set (male, 30, 170 cm, 70 kg, moderate, maintain), the plan is 1617.5 ×
        // 1.55 = 2507 kcal. pace may stay null, which keeps the factor at 1.0.
        return planOf(mapOf("goal" to (p["goal"] ?: "maintain"), "gender" to (p["gender"] ?: "male"), "age" to (p["age"] ?: 30),
            "height" to (p["height"] ?: 170.0), "weight" to (p["weight"] ?: 70.0), "pace" to p["pace"],
            "activity_level" to (p["activity_level"] ?: "moderate")))
    }

    /**
     * planOf puts an Int under daily_kcal, so the cast holds. suggestions and summary use this
     * value.
     */
    private fun planKcal(u: User) = planFor(u)["daily_kcal"] as Int

    private fun updatePrefs(c: Call): Reply {
        // Only keys that already exist in prefs are taken from the body; unknown keys are ignored.
        for (k in c.me.prefs.keys.toList()) c.json[k]?.let {
            // The two flags must be JSON booleans and every other pref a string, timezone
            // included, else 422.
            c.me.prefs[k] = if (k == "push_enabled" || k == "trial_notifications") c.json.bool(k) else c.json.str(k)
        }
        return json(c.me.prefs)
    }

    /**
     * No push is sent. The reply only tells whether an FCM token was stored: "no_token" or
     * "skipped".
     */
    private fun testNotification(c: Call) = json(
        if (c.me.fcmToken == null) mapOf("status" to "no_token", "message" to "FCM-токен не зарегистрирован")
        else mapOf("status" to "skipped", "message" to "Токен записан; этот сервер push-уведомления не отправляет")
    )

    /**
     * An explicit water_norm_ml wins. Otherwise it is 30 ml per kg rounded to the nearest 50: 73
     * kg gives 2190 and then 2200. With no Double weight stored, it is 2000.
     */
    private fun waterNorm(u: User): Int = (u.profile["water_norm_ml"] as? Int)
        ?: (u.profile["weight"] as? Double)?.let { (it * 30 / 50).roundToInt() * 50 } ?: 2000

    /**
     * All three unit keys are sent, plus only five of the prefs: breakfast_reminder_time and
     * timezone are left out.
     */
    private fun settingsOf(u: User) = mapOf("water_norm_ml" to waterNorm(u), "diet_type" to u.profile["diet_type"]) + u.units +
        u.prefs.filterKeys { it in listOf("push_enabled", "reminder_time", "evening_reminder_time", "day_summary_time", "trial_notifications") }

    /**
     * Allowed values per unit key. Both "lbs" and "lb" are accepted and stored as sent.
     */
    private val unitChoices = mapOf("weight_unit" to listOf("kg", "lbs", "lb"), "energy_unit" to listOf("kcal", "kJ"), "height_unit" to listOf("cm", "ft"))

    private fun updateSettings(c: Call): Reply {
        val b = c.json
        // A unit value that is not a string or not in its list throws 422. Keys absent from the
        // body keep their stored value.
        for ((k, ok) in unitChoices) b[k]?.let { v -> if (v !is String || v !in ok) throw HttpError(422, "$k: one of $ok"); c.me.units[k] = v }
        // The body's value is rounded to whole millilitres and stored in the profile, where
        // waterNorm reads it first.
        if (b["water_norm_ml"] != null) c.me.profile["water_norm_ml"] = b.num("water_norm_ml").roundToInt()
        if (b["diet_type"] != null) c.me.profile["diet_type"] = b.str("diet_type")
        return json(settingsOf(c.me))
    }

    /** kg/lb(s), kcal/kJ, cm/ft, cm/in; the same unit gives the value back. */
    private fun convert(c: Call): Reply {
        // Example: 10 lb to kg gives 10 × 0.45359237 = 4.5359…, which rounds to 4.54. 100 kcal to
        // kJ gives 418.4.
        val v = c.json.num("value")
        // Lowercasing, then dropping one trailing "s", turns "lbs" into "lb", "kJ" into "kj" and
        // "FT" into "ft".
        val from = c.json.str("from_unit").lowercase().removeSuffix("s")
        val to = c.json.str("to_unit").lowercase().removeSuffix("s")
        // The factor from each unit to its dimension's base unit (kg, kcal, cm). The value is
        // multiplied by the source factor and divided by the target factor.
        val f = mapOf("kg" to 1.0, "lb" to 0.45359237, "kcal" to 1.0, "kj" to 1 / 4.184, "cm" to 1.0, "ft" to 30.48, "in" to 2.54, "m" to 100.0)
        val dim = mapOf("kg" to "w", "lb" to "w", "kcal" to "e", "kj" to "e", "cm" to "h", "ft" to "h", "in" to "h", "m" to "h")
        // An unknown source unit, or units of different dimensions (say kg to cm), gives 422.
        if (dim[from] == null || dim[from] != dim[to]) throw HttpError(422, "Cannot convert $from to $to")
        return json(mapOf("converted_value" to Math.round(v * f[from]!! / f[to]!! * 100) / 100.0))
    }

    // ---------------------------------------------------------------- diary

    private fun entryJson(e: Row) = linkedMapOf<String, Any?>("id" to e.id) + e.m + ("date" to e.date.toString())

    private fun addEntry(u: User, b: Map<String, Any?>): Row {
        // Calories are stored as Int and macros through r1 as Double, which the casts in totals
        // and kcalOn rely on. Missing dish_name, calories, macros or meal_type gives 422.
        // portion_grams and image_url may be null.
        val m = linkedMapOf<String, Any?>(
            "dish_name" to b.str("dish_name"), "calories" to b.num("calories").roundToInt(),
            "protein" to r1(b.num("protein")), "fat" to r1(b.num("fat")), "carbs" to r1(b.num("carbs")),
            "portion_grams" to b.optNum("portion_grams"), "meal_type" to b.str("meal_type"),
            "image_url" to b.optStr("image_url"), "created_at" to now(),
        )
        // An absent date means today. A present one must be ISO yyyy-MM-dd, else date() throws
        // 422.
        return Row(id(), u.id, b.optStr("date")?.let { date(it) } ?: LocalDate.now(), m).also { entries += it }
    }

    private fun addBatch(c: Call): Reply {
        @Suppress("UNCHECKED_CAST")
        val list = (c.json["entries"] as? List<*> ?: throw HttpError(422, "entries: list required"))
            .map { it as? Map<String, Any?> ?: throw HttpError(422, "entries: objects required") }
        // dish_name, calories and meal_type are read from every item before any is added. A
        // missing one rejects the whole batch with 422 and stores nothing.
        list.forEach { it.str("dish_name"); it.num("calories"); it.str("meal_type") }
        return json(list.map { entryJson(addEntry(c.me, it)) })
    }

    private fun updateEntry(c: Call): Reply {
        // own() gives 404 for another user's id just as for a missing one. Only non-null fields in
        // the body change, and the date cannot be changed here.
        val e = own(entries, c)
        val b = c.json
        b.optStr("dish_name")?.let { e.m["dish_name"] = it }
        b.optNum("calories")?.let { e.m["calories"] = it.roundToInt() }
        for (k in listOf("protein", "fat", "carbs")) b.optNum(k)?.let { e.m[k] = r1(it) }
        b.optNum("portion_grams")?.let { e.m["portion_grams"] = it }
        b.optStr("meal_type")?.let { e.m["meal_type"] = it }
        b.optStr("image_url")?.let { e.m["image_url"] = it }
        return json(entryJson(e))
    }

    private fun dayEntries(u: User, d: LocalDate) = entries.filter { it.userId == u.id && it.date == d }

    /**
     * An empty list gives zero totals. The casts hold because addEntry stores Int calories and
     * Double macros.
     */
    private fun totals(list: List<Row>) = mapOf(
        "total_calories" to list.sumOf { it.m["calories"] as Int },
        "total_protein" to r1(list.sumOf { it.m["protein"] as Double }),
        "total_fat" to r1(list.sumOf { it.m["fat"] as Double }),
        "total_carbs" to r1(list.sumOf { it.m["carbs"] as Double }),
    )

    private fun kcalOn(u: User, d: LocalDate) = dayEntries(u, d).sumOf { it.m["calories"] as Int }

    /** The day grouped by meal: the four meals always, in order, then any other meal type used. */
    private fun dayJson(u: User, d: LocalDate): Map<String, Any?> {
        val list = dayEntries(u, d)
        // The four standard meals always come first, even when empty. Other meal types follow in
        // the order their entries were added. Entries of "snack" and "brunch" give breakfast,
        // lunch, dinner, snack, brunch.
        val meals = (listOf("breakfast", "lunch", "dinner", "snack") + list.map { it.m["meal_type"] as String }).distinct()
        return mapOf("date" to d.toString(),
            "entries" to meals.map { mt -> mapOf("meal_type" to mt, "entries" to list.filter { it.m["meal_type"] == mt }.map { entryJson(it) }) }) +
            totals(list)
    }

    private fun rangeSummary(c: Call): Reply {
        val from = date(c.query["from_date"] ?: throw HttpError(422, "from_date required"))
        val to = date(c.query["to_date"] ?: throw HttpError(422, "to_date required"))
        // A span longer than 366 days gives 422. A to_date before from_date passes the check and
        // yields an empty list, because takeWhile stops at once.
        if (ChronoUnit.DAYS.between(from, to) > 366) throw HttpError(422, "range too long")
        return json(mapOf("days" to generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }
            .map { d -> mapOf("date" to d.toString()) + totals(dayEntries(c.me, d)) }.toList()))
    }

    private fun waterDay(u: User, d: LocalDate): Map<String, Any?> {
        val list = water.filter { it.userId == u.id && it.date == d }
        // Entries keep their insertion order. Each entry carries its id followed by the stored
        // fields.
        return mapOf("date" to d.toString(), "total_ml" to list.sumOf { it.m["amount_ml"] as Int }, "entries" to list.map { mapOf("id" to it.id) + it.m })
    }

    private fun addWater(c: Call): Reply {
        val ml = c.json.num("amount_ml").roundToInt()
        // The value is rounded before the check, so 0.4 becomes 0 and is rejected.
        if (ml <= 0) throw HttpError(422, "amount_ml must be positive")
        // Water is always logged on today's date. is_caloric is true only when the JSON value is
        // literally true.
        val w = Row(id(), c.me.id, LocalDate.now(), linkedMapOf("amount_ml" to ml, "is_caloric" to (c.json["is_caloric"] == true), "timestamp" to now()))
        water += w
        return json(mapOf("id" to w.id) + w.m)
    }

    /**
     * Remaining = the plan's kcal minus what the day holds. Up to three foods of the table (drinks left out), each in
     * a portion that fits the remainder (at most the usual portion, at least 30 g), the most protein per kcal first.
     */
    private fun suggestions(c: Call): Reply {
        val d = date(c.params[0])
        // Can be negative when the day is over the plan. That value is still sent as
        // remaining_kcal.
        val remaining = planKcal(c.me) - kcalOn(c.me, d)
        // With 50 kcal or less left, nothing is suggested. Otherwise drinks and zero-kcal foods
        // are left out.
        val list = if (remaining <= 50) emptyList() else Foods.all.filter { !it.drink && it.kcal > 0 }.mapNotNull { f ->
            val g = (minOf(f.portionG, remaining * 100.0 / f.kcal) / 10).toInt() * 10.0
            if (g < 30) null else f to g
        }.sortedByDescending { (f, _) -> f.protein / f.kcal }.take(3).map { (f, g) ->
            mapOf("dish_name" to f.name, "suggested_portion_grams" to g, "estimated_calories" to f.kcalFor(g),
                "reason" to "Осталось $remaining ккал: ${g.toInt()} г — ${f.kcalFor(g)} ккал и ${f.macro(f.protein, g)} г белка")
        }
        return json(mapOf("suggestions" to list, "remaining_kcal" to remaining))
    }

    // ---------------------------------------------------------------- food

    private fun product(f: Food) = mapOf("barcode" to (f.barcode ?: ""), "name" to f.name, "brand" to null,
        "calories" to f.kcal, "protein" to f.protein, "fat" to f.fat, "carbs" to f.carbs, "per_100g" to true, "photo_url" to null)

    private fun searchFood(c: Call): Reply {
        val q = c.query["q"] ?: throw HttpError(422, "q required")
        // At most 20 matches, in the order Foods.search returns them.
        return json(Foods.search(q).take(20).map { product(it) })
    }

    /** Stores the multipart part "image" and returns its absolute URL. */
    private fun store(c: Call): String {
        val (type, bytes) = imagePart(c)
        // The random name ends in .png when the content type contains "png", otherwise in .jpg.
        val name = UUID.randomUUID().toString() + if (type.contains("png")) ".png" else ".jpg"
        uploads[name] = type to bytes
        // The URL is built from base() at upload time and is served later without a token.
        return "${base()}/uploads/$name"
    }

    private fun upload(c: Call): Reply {
        // An unknown name gives 404. Bytes go back with the content type recorded at upload.
        val (type, bytes) = uploads[c.params[0]] ?: throw HttpError(404, "Not Found")
        return Reply(200, type, bytes)
    }

    private fun imagePart(c: Call): Pair<String, ByteArray> {
        val ct = c.ex.requestHeaders.getFirst("Content-Type") ?: ""
        // The boundary may be quoted or bare; a body without a boundary parameter is rejected with
        // 422.
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(ct)?.groupValues?.get(1) ?: throw HttpError(422, "multipart body expected")
        // ISO-8859-1 maps each byte to one char and back, so the binary image survives the string
        // splitting unchanged.
        val body = String(c.body, Charsets.ISO_8859_1)
        for (part in body.split("--$boundary")) {
            val sep = part.indexOf("\r\n\r\n")
            // The preamble and the closing "--" piece have no blank line after headers and are
            // skipped.
            if (sep < 0) continue
            val head = part.substring(0, sep)
            if (!Regex("name=\"image\"").containsMatchIn(head)) continue
            // Drops the CRLF that comes before the next boundary, so the bytes are the file
            // exactly.
            val data = part.substring(sep + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if (data.isEmpty()) throw HttpError(422, "image is empty")
            // A part without its own Content-Type header is taken as image/jpeg.
            val type = Regex("Content-Type:\\s*([^\\r\\n]+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)?.trim() ?: "image/jpeg"
            return type to data
        }
        throw HttpError(422, "image part required")
    }

    /**
     * By default, ingredients are listed only for dishes made of more than one component.
     */
    private fun itemJson(d: ParsedDish, ingredients: List<Component> = if (d.parts.size > 1) d.parts else emptyList()) = mapOf(
        "name" to d.name, "confidence" to d.level, "portion_grams" to d.grams,
        "ingredients" to ingredients.map { mapOf("name" to it.food.name, "grams" to it.grams) },
        "calories" to d.kcal, "protein" to d.protein, "fat" to d.fat, "carbs" to d.carbs,
    )

    /** See Foods.recognizePhoto for the rule that stands in for the model. */
    private fun recognizePhoto(c: Call): Reply {
        // The timer starts before the body is parsed, so parsing counts in processing_time_ms.
        val t0 = System.nanoTime()
        val (type, bytes) = imagePart(c)
        // The photo is stored under a random name that is not returned.
        uploads[UUID.randomUUID().toString() + if (type.contains("png")) ".png" else ".jpg"] = type to bytes
        val items = Foods.recognizePhoto(bytes).map { itemJson(it) }
        // The count rises even when no item is recognized.
        c.me.recognitions++
        return json(mapOf("items" to items, "processing_time_ms" to ((System.nanoTime() - t0) / 1_000_000).toInt()))
    }

    /** Dishes from the text; source_type "recipe" gives one item (named by the text before ":") with every food as an ingredient. */
    private fun recognizeText(c: Call): Reply {
        val t0 = System.nanoTime()
        val text = c.json.str("text")
        // substringAfter returns the whole text when there is no ':', so a recipe without a title
        // is parsed whole.
        val dishes = Foods.parseText(text.substringAfter(':'))
        // Either key spelling is accepted. Without a recipe source, or when the text after ':'
        // gives no dish, the whole text, prefix included, is parsed into separate items.
        val items = if ((c.json["source_type"] ?: c.json["sourceType"]) == "recipe" && dishes.isNotEmpty()) {
            val parts = dishes.flatMap { it.parts }
            // "Pancakes: …" is named from "Pancakes" through Foods.cap. Without a ':' the name is
            // "Рецепт".
            val name = if (text.contains(':')) Foods.cap(text.substringBefore(':').trim()) else "Рецепт"
            val kind = if (dishes.all { it.sure }) "g" else "pcs"
            // The recipe's weight is the sum of all component grams, rounded by r1.
            listOf(itemJson(ParsedDish(name, r1(parts.sumOf { it.grams }), "", kind, parts), parts))
        } else Foods.parseText(text).map { itemJson(it) }
        c.me.recognitions++
        return json(mapOf("items" to items, "processing_time_ms" to ((System.nanoTime() - t0) / 1_000_000).toInt()))
    }

    /** text/event-stream: a "dish" event per dish found, then "done" with the total; the stream then closes. */
    private fun parseStream(c: Call): Reply {
        val dishes = Foods.parseText(c.json.str("text"))
        // Each dish event carries its index, the weight label as "weight", and "sure" or
        // "approximate". The last event is the done event with the total kcal and the count.
        val events = dishes.mapIndexed { i, d ->
            mapOf("type" to "dish", "index" to i, "name" to d.name, "weight" to d.label, "kcal" to d.kcal,
                "confidence" to if (d.sure) "sure" else "approximate")
        } + mapOf("type" to "done", "totalKcal" to dishes.sumOf { it.kcal }, "count" to dishes.size)
        return Reply(200, "text/event-stream") { out ->
            for (e in events) {
                // SSE framing: each event is a "data:" line with its JSON, then a blank line,
                // flushed and sent 40 ms apart so the client gets them one by one.
                out.write("data: ${Json.write(e)}\n\n".toByteArray(Charsets.UTF_8))
                out.flush()
                Thread.sleep(40)
            }
        }
    }

    /** Each dish as the app lists it (name + weight label) is read again against the table; an unknown name gives 0 kcal. */
    private fun calculate(c: Call): Reply {
        @Suppress("UNCHECKED_CAST")
        val parsed = c.json["parsedDishes"] as? List<Map<String, Any?>> ?: throw HttpError(422, "parsedDishes: list required")
        val dishes = parsed.map { p ->
            val name = p.str("name")
            val weight = p.str("weight")
            val named = Foods.byName(name)
            // For a known name, only the weight label is parsed against that food. Otherwise name
            // and label are parsed together. "~" is removed before parsing.
            val d = Foods.parseChunk(if (named != null) weight.replace("~", "") else "$name ${weight.replace("~", "")}", named)
            // A line that cannot be parsed still appears, with 0 kcal and zero macros, so the
            // totals count it as nothing.
            if (d == null) mapOf("name" to name, "weightLabel" to weight, "kcal" to 0, "protein" to 0.0, "fat" to 0.0, "carbs" to 0.0,
                "confidence" to "approximate", "ingredients" to emptyList<Any>())
            else mapOf("name" to name, "weightLabel" to d.label, "kcal" to d.kcal, "protein" to d.protein, "fat" to d.fat,
                "carbs" to d.carbs, "confidence" to if (d.sure && !weight.startsWith("~")) "sure" else "approximate",
                "ingredients" to if (d.parts.size > 1) d.parts.map { mapOf("name" to it.food.name, "amount" to "${Foods.fmt(it.grams)} г") } else emptyList())
        }
        // The totals add the per-dish values, rounding the macros once more.
        return json(mapOf("dishes" to dishes, "total" to mapOf(
            "kcal" to dishes.sumOf { it["kcal"] as Int }, "protein" to r1(dishes.sumOf { it["protein"] as Double }),
            "fat" to r1(dishes.sumOf { it["fat"] as Double }), "carbs" to r1(dishes.sumOf { it["carbs"] as Double }))))
    }

    // ---------------------------------------------------------------- recipes

    private fun ingredients(b: Map<String, Any?>): List<Map<String, Any?>> {
        // Each ingredient must be an object with a name and amount_grams, else 422. Missing
        // per-100 g values become 0.0.
        val list = b["ingredients"] as? List<*> ?: throw HttpError(422, "ingredients: list required")
        return list.map { i ->
            @Suppress("UNCHECKED_CAST")
            val m = i as? Map<String, Any?> ?: throw HttpError(422, "ingredients: objects required")
            linkedMapOf("name" to m.str("name"), "amount_grams" to m.num("amount_grams")) +
                listOf("calories_per_100g", "protein_per_100g", "fat_per_100g", "carbs_per_100g").associateWith { k -> m.optNum(k) ?: 0.0 }
        }
    }

    /** Totals per portion: the ingredients' nutrients (per 100 g times grams) scaled from their total weight to portion_grams. */
    private fun recipeJson(r: Row): Map<String, Any?> {
        // Example: 200 g at 100 kcal/100 g plus 100 g at 400 kcal/100 g makes 600 kcal in 300 g. A
        // 150 g portion then gives 300 kcal.
        @Suppress("UNCHECKED_CAST")
        val ing = r.m["ingredients"] as List<Map<String, Any?>>
        val weight = ing.sumOf { it["amount_grams"] as Double }
        fun total(k: String) = ing.sumOf { it["amount_grams"] as Double * it[k] as Double / 100 } * (r.m["portion_grams"] as Double) / weight
        // With no ingredients (weight 0), all four values are null instead of a division by zero.
        val t = if (weight > 0) mapOf("calories" to total("calories_per_100g").roundToInt(), "protein" to r1(total("protein_per_100g")),
            "fat" to r1(total("fat_per_100g")), "carbs" to r1(total("carbs_per_100g")))
        else mapOf("calories" to null, "protein" to null, "fat" to null, "carbs" to null)
        return linkedMapOf<String, Any?>("id" to r.id) + r.m + t
    }

    private fun createRecipe(c: Call): Reply {
        val b = c.json
        // The ingredients default to an empty list and portion_grams to 100 g. The reply uses
        // status 201.
        val r = Row(id(), c.me.id, LocalDate.now(), linkedMapOf("name" to b.str("name"),
            "ingredients" to if (b["ingredients"] == null) emptyList<Any>() else ingredients(b),
            "portion_grams" to (b.optNum("portion_grams") ?: 100.0), "photo_url" to b.optStr("photo_url"), "created_at" to now()))
        recipes += r
        return json(recipeJson(r), 201)
    }

    private fun updateRecipe(c: Call): Reply {
        val r = own(recipes, c)
        val b = c.json
        b.optStr("name")?.let { r.m["name"] = it }
        // Ingredients sent in an update replace the whole list.
        if (b["ingredients"] != null) r.m["ingredients"] = ingredients(b)
        b.optNum("portion_grams")?.let { r.m["portion_grams"] = it }
        b.optStr("photo_url")?.let { r.m["photo_url"] = it }
        return json(recipeJson(r))
    }

    private fun listRecipes(c: Call): Reply {
        // The query and the names are compared after Foods.norm, as a substring. A query that
        // normalizes to "" matches every recipe.
        val q = c.query["search"]?.let { Foods.norm(it) }
        val mine = recipes.filter { it.userId == c.me.id && (q.isNullOrEmpty() || Foods.norm(it.m["name"] as String).contains(q)) }
            .sortedByDescending { it.id }
        val skip = c.intQuery("skip", 0).coerceAtLeast(0)
        val limit = c.intQuery("limit", 50).coerceIn(0, 500)
        // skip below 0 counts as 0 and limit is clamped to 0..500. total counts every match before
        // paging.
        return json(mapOf("recipes" to mine.drop(skip).take(limit).map { recipeJson(it) }, "total" to mine.size))
    }

    // ---------------------------------------------------------------- weight and analytics

    private fun weightJson(w: Row) = linkedMapOf<String, Any?>("id" to w.id, "date" to w.date.toString()) + w.m

    private fun weightBody(c: Call): Pair<LocalDate, Double> {
        val kg = c.json.num("weight")
        // The weight must lie in (0, 500] kg and a valid date is required, else 422. The value is
        // kept to one decimal by r1.
        if (kg <= 0 || kg > 500) throw HttpError(422, "weight out of range")
        return date(c.json.str("date")) to r1(kg)
    }

    /**
     * Ordered by date, then by id, so of two entries on one date the later-added comes last.
     */
    private fun myWeights(u: User) = weights.filter { it.userId == u.id }.sortedWith(compareBy({ it.date }, { it.id }))

    /** The latest weight entry is the profile's current weight. */
    private fun syncWeight(u: User) {
        // Called after create and update; an empty list leaves the profile weight as it is.
        myWeights(u).lastOrNull()?.let { u.profile["weight"] = it.m["weight"] }
    }

    private fun createWeight(c: Call): Reply {
        val (d, kg) = weightBody(c)
        val w = Row(id(), c.me.id, d, linkedMapOf("weight" to kg, "entry_type" to "manual", "note" to c.json.optStr("note"), "created_at" to now()))
        weights += w
        syncWeight(c.me)
        return json(weightJson(w), 201)
    }

    private fun updateWeight(c: Call): Reply {
        val w = own(weights, c)
        val (d, kg) = weightBody(c)
        w.date = d; w.m["weight"] = kg; w.m["note"] = c.json.optStr("note")
        syncWeight(c.me)
        return json(weightJson(w))
    }

    private fun listWeights(c: Call): Reply {
        val from = c.query["start_date"]?.let { date(it) }
        val to = c.query["end_date"]?.let { date(it) }
        return json(myWeights(c.me).filter { (from == null || !it.date.isBefore(from)) && (to == null || !it.date.isAfter(to)) }.map { weightJson(it) })
    }

    /**
     * A weight entry's value, always a Double here since weightBody stores it through r1.
     */
    private fun kg(w: Row) = w.m["weight"] as Double
    /**
     * Kilograms per week for the profile pace; an unset or unknown pace gives 0.5.
     */
    private fun pace(u: User) = paceKg[u.profile["pace"] as? String] ?: 0.5
    /**
     * target_weight is read only as a Double. direction below lets the goal win over the target.
     * With no goal, a target of 70 against a current 80 gives -1.
     */
    private fun target(u: User) = u.profile["target_weight"] as? Double
    /** -1 to lose, +1 to gain, 0 to keep: from the goal, else from the target. */
    private fun direction(u: User, current: Double): Int = when (u.profile["goal"]) {
        "lose" -> -1; "gain" -> 1; "maintain" -> 0
        else -> target(u)?.let { if (it < current) -1 else if (it > current) 1 else 0 } ?: 0
    }

    /**
     * Actual points: the entries of the last [days] days (the latest one per date); estimated points: the days in
     * between, interpolated linearly; forecast: weekly from the last entry towards the target at the pace's kg per week.
     */
    private fun chart(u: User, days: Int): Map<String, Any?> {
        // associateBy keeps the last entry per date, which in myWeights order is the one added
        // most recently.
        val all = myWeights(u).associateBy { it.date }.values.sortedBy { it.date }
        val today = LocalDate.now()
        // days below 1 count as 1. days = 7 covers today and the six days before it.
        val from = today.minusDays((days.coerceAtLeast(1) - 1).toLong())
        val actual = all.filter { !it.date.isBefore(from) && !it.date.isAfter(today) }
        val estimated = mutableListOf<Map<String, Any?>>()
        // Gaps between every pair of consecutive entries are filled, even before the window, but
        // only dates inside the window are kept. 80 kg on day 0 and 77 kg on day 3 give 79.0 and
        // 78.0 for days 1 and 2.
        for (i in 0 until all.size - 1) {
            val a = all[i]; val b = all[i + 1]
            val span = ChronoUnit.DAYS.between(a.date, b.date)
            for (k in 1 until span) {
                val d = a.date.plusDays(k)
                if (d.isBefore(from) || d.isAfter(today)) continue
                estimated += mapOf("date" to d.toString(), "weight" to r1(kg(a) + (kg(b) - kg(a)) * k / span), "is_actual" to false)
            }
        }
        // With no entries, start and current fall back to the profile weight, then to 0.0.
        val start = all.firstOrNull()?.let { kg(it) } ?: (u.profile["weight"] as? Double) ?: 0.0
        val current = all.lastOrNull()?.let { kg(it) } ?: (u.profile["weight"] as? Double) ?: 0.0
        val target = target(u)
        val forecast = mutableListOf<Map<String, Any?>>()
        var targetDate: String? = null
        val last = all.lastOrNull()
        if (target != null && last != null) {
            // Example: 80 kg to 75 kg at 0.5 kg a week gives 10 weeks, so target_date is 10 weeks
            // after the last entry. A target equal to the current weight gives no forecast points.
            val weeks = ceil(abs(target - current) / pace(u)).toInt()
            targetDate = last.date.plusWeeks(weeks.toLong()).toString()
            val dir = if (target < current) -1 else 1
            // At most 52 weekly points, each clamped so it never passes the target.
            for (k in 1..minOf(weeks, 52)) {
                val v = current + dir * pace(u) * k
                forecast += mapOf("date" to last.date.plusWeeks(k.toLong()).toString(),
                    "weight" to r1(if (dir < 0) maxOf(v, target) else minOf(v, target)), "is_actual" to false)
            }
        }
        // Example: start 80, current 77, target 70 gives 3 / 10 = 30 %. The result is clamped to
        // 0..100, and a start already at the target gives 100.
        val progress = when {
            target == null -> 0.0
            start == target -> 100.0
            else -> ((start - current) / (start - target) * 100).coerceIn(0.0, 100.0)
        }
        return mapOf(
            "actual_points" to actual.map { mapOf("date" to it.date.toString(), "weight" to kg(it), "is_actual" to true) },
            "estimated_points" to estimated, "forecast_points" to forecast, "target_weight" to target, "target_date" to targetDate,
            "start_weight" to start, "current_weight" to current, "weight_change" to r1(current - start), "progress_percent" to r1(progress),
        )
    }

    /**
     * The chart is built for the same days, and its current weight drives the direction and the
     * plan comparison.
     */
    private fun summary(u: User, days: Int): Map<String, Any?> {
        val all = myWeights(u)
        val today = LocalDate.now()
        val chart = chart(u, days)
        val current = chart["current_weight"] as Double
        val dir = direction(u, current)
        // weekly goal: kg to lose this week (negative to gain) against the loss since the last weight before Monday
        val ws = today.with(DayOfWeek.MONDAY)
        // Positive to lose, negative to gain, zero to keep.
        val targetLoss = -dir * pace(u)
        // The base is the last weight before this Monday. If there is none, it is the first weight
        // of this week.
        val baseW = all.lastOrNull { it.date.isBefore(ws) } ?: all.firstOrNull { !it.date.isBefore(ws) }
        val latest = all.lastOrNull { !it.date.isBefore(ws) && !it.date.isAfter(today) }
        val actualLoss = if (baseW != null && latest != null) r1(kg(baseW) - kg(latest)) else 0.0
        // The pace is prorated by the days elapsed this week, Monday counting as 1. Losing 0.5 kg
        // a week, on Wednesday 3/7 × 0.5 ≈ 0.21 kg is due.
        val due = targetLoss * (ChronoUnit.DAYS.between(ws, today) + 1) / 7
        // There is no latest weight this week means not on track. Maintaining allows a change of
        // up to 0.5 kg.
        val onTrack = latest != null && when (dir) { -1 -> actualLoss >= due; 1 -> actualLoss <= due; else -> abs(actualLoss) <= 0.5 }
        // deficit streak: days with something logged and no more than the plan's kcal
        val plan = planKcal(u)
        // A day counts when its entries total between 1 kcal and the plan's kcal inclusive.
        val deficit = entries.filter { it.userId == u.id }.map { it.date }.distinct().filter { kcalOn(u, it) in 1..plan }.toSortedSet()
        // An unlogged today does not end the streak; counting starts from yesterday.
        val ends = if (today in deficit) today else today.minusDays(1)
        // plan comparison: the weight the pace planned since the first entry, against the latest
        val status: String
        val planned: Double
        if (all.isEmpty()) { planned = current; status = "no_data" } else {
            val weeks = ChronoUnit.DAYS.between(all.first().date, today) / 7.0
            val t = target(u)
            // The planned weight is the first entry moved by the pace for the fractional weeks
            // since then, and clamped at the target when one is set.
            val p = kg(all.first()) + dir * pace(u) * weeks
            planned = r1(if (t == null || dir == 0) p else if (dir < 0) maxOf(p, t) else minOf(p, t))
            // Multiplying by dir makes a positive diff mean further along than planned. Example:
            // first entry 80 kg four weeks ago, losing 0.5 kg a week, gives a planned 78. A
            // current 77.5 then gives diff 0.5, so "ahead". A diff within 0.3 kg counts as on
            // track.
            val diff = (current - planned) * (if (dir == 0) 1 else dir)
            status = when {
                dir == 0 -> if (abs(current - planned) <= 1.0) "on_track" else "off_track"
                diff >= 0.3 -> "ahead"; diff <= -0.3 -> "behind"; else -> "on_track"
            }
        }
        return mapOf(
            "chart" to chart,
            "weekly_goal" to mapOf("week_start" to ws.toString(), "week_end" to ws.plusDays(6).toString(), "target_loss" to r1(targetLoss),
                "actual_loss" to actualLoss, "on_track" to onTrack),
            "streak" to mapOf("current_streak" to run(deficit, ends), "longest_streak" to longest(deficit),
                "last_deficit_date" to deficit.lastOrNull()?.toString()),
            "plan_comparison" to mapOf("planned_weight" to planned, "actual_weight" to current, "difference" to r1(current - planned), "status" to status),
            "total_entries" to all.size, "last_entry_date" to all.lastOrNull()?.date?.toString(),
        )
    }

    /**
     * Counts consecutive days back from end that are in the set; an absent end gives 0.
     */
    private fun run(days: Set<LocalDate>, end: LocalDate): Int {
        var n = 0
        var d = end
        while (d in days) { n++; d = d.minusDays(1) }
        return n
    }

    /**
     * Each day whose previous day is absent starts a run; the longest run is measured from its
     * last day. {1, 2, 3, 5} gives 3, and an empty set gives 0.
     */
    private fun longest(days: Set<LocalDate>) =
        days.filter { it.minusDays(1) !in days }.maxOfOrNull { start -> run(days, generateSequence(start) { it.plusDays(1) }.takeWhile { it in days }.last()) } ?: 0

    // ---------------------------------------------------------------- streaks

    /** A day counts when its entries reach this many kcal. */
    private val minDayKcal = 100

    /**
     * Days whose entries total at least minDayKcal. Frozen and repaired days do not count here.
     */
    private fun metDays(u: User) = entries.filter { it.userId == u.id }.map { it.date }.distinct().filter { kcalOn(u, it) >= minDayKcal }.toSet()
    private fun covered(u: User) = metDays(u) + u.frozen + u.repaired

    /**
     * "active": today counts; "at_risk": today not yet, yesterday did; "repair_window": yesterday was missed right
     * after a streak (repair_available; a repair fills yesterday); "broken": an older streak was lost; "none": no streak yet.
     */
    private fun streakState(u: User): Map<String, Any?> {
        // covered() includes frozen and repaired days, so they keep the streak going.
        val days = covered(u)
        val today = LocalDate.now()
        val y = today.minusDays(1)
        // An unlogged today still shows yesterday's run.
        val current = if (today in days) run(days, today) else run(days, y)
        val window = y !in days && y.minusDays(1) in days
        // The repair window is checked first. Today logged with yesterday missed and the day
        // before covered gives "repair_window" with current 1.
        val status = when {
            window -> "repair_window"
            today in days -> "active"
            y in days -> "at_risk"
            days.isEmpty() -> "none"
            else -> "broken"
        }
        return mapOf("current" to current, "longest" to longest(days), "last_active_date" to days.maxOrNull()?.toString(),
            "status" to status, "freezes_available" to u.freezes, "repair_available" to window, "min_day_kcal" to minDayKcal)
    }

    private fun streakHistory(c: Call): Reply {
        // Clamped to 1..3660 days, listed oldest first and ending today.
        val n = c.intQuery("days", 90).coerceIn(1, 3660)
        val met = metDays(c.me)
        val today = LocalDate.now()
        return json(mapOf("days" to (n - 1 downTo 0).map { today.minusDays(it.toLong()) }.map { d ->
            mapOf("date" to d.toString(), "met_threshold" to (d in met), "was_freeze" to (d in c.me.frozen || d in c.me.repaired))
        }))
    }

    private fun repair(c: Call): Reply {
        val s = streakState(c.me)
        // Outside the window nothing changes and the current streak is returned.
        if (s["status"] != "repair_window") return json(mapOf("ok" to false, "reason" to "not_in_repair_window", "new_current" to s["current"]))
        // A repair costs no freeze and can be done once per window, since the repaired day then
        // counts as covered.
        c.me.repaired += LocalDate.now().minusDays(1)
        return json(mapOf("ok" to true, "reason" to "repaired", "new_current" to streakState(c.me)["current"]))
    }

    /** A freeze covers yesterday when it was missed, else today when it is not yet logged. */
    private fun useFreeze(c: Call): Reply {
        val u = c.me
        val days = covered(u)
        val today = LocalDate.now()
        // Yesterday is chosen only when it is missing and the day before is covered. Otherwise
        // today is chosen whenever it is uncovered, even after a longer gap.
        val day = listOf(today.minusDays(1), today).firstOrNull { it !in days && (it == today || it.minusDays(1) in days) }
        // No freezes left, or nothing to cover, answers ok=false and changes nothing.
        if (u.freezes <= 0 || day == null) return json(mapOf("ok" to false, "freezes_available" to u.freezes))
        u.frozen += day
        u.freezes--
        return json(mapOf("ok" to true, "freezes_available" to u.freezes))
    }

    // ---------------------------------------------------------------- subscription

    private val PLANS = listOf(
        mapOf("key" to "month", "title" to "1 месяц", "price_rub" to "666", "duration_days" to 30),
        mapOf("key" to "year", "title" to "12 месяцев", "price_rub" to "3990", "duration_days" to 365),
    )

    /**
     * Computed per user: subscriber only through StubServer.markPaid; trial for the first 3 days after sign-up (or
     * the guest's first start); recognitions_used counts photo and text recognitions; ads every second added dish
     * ("cycle" of 2 with 1 free slot), the position being the dishes the user added today.
     */
    private fun adStatus(u: User): Map<String, Any?> {
        // Paid through paidUntil inclusive. Users without paidUntil are never paid.
        val paid = u.paidUntil?.let { !it.isBefore(LocalDate.now()) } == true
        // Whole days since the sign-up date. The trial covers days 0, 1 and 2.
        val since = ChronoUnit.DAYS.between(u.created.toLocalDate(), LocalDate.now()).toInt()
        val today = LocalDate.now().toString()
        return mapOf("is_subscriber" to paid, "ads_enabled" to !paid, "days_since_registration" to since,
            "subscription_end" to if (paid) u.paidUntil.toString() else null,
            "ad_strategy" to "cycle", "ad_cycle_length" to 2, "ad_free_slots" to 1, "ad_free_meal_types" to emptyList<String>(),
            "ad_always_free_meal_types" to emptyList<String>(),
            "ad_cycle_position" to entries.count { it.userId == u.id && (it.m["created_at"] as String).startsWith(today) },
            "trial_active" to (!paid && since < 3), "recognitions_used" to u.recognitions, "recognitions_limit" to 12)
    }

    private fun checkout(c: Call): Reply {
        val key = c.json.str("plan_key")
        // A plan key that is not in PLANS gives 404.
        val plan = PLANS.firstOrNull { it["key"] == key } ?: throw HttpError(404, "Unknown plan")
        val id = UUID.randomUUID().toString()
        // The record only marks the id as known. The payment URL leads to payPage, which completes
        // no payment.
        checkouts[id] = mapOf("user" to c.me.id, "plan" to key, "at" to now())
        return json(mapOf("payment_url" to "${base()}/pay/$id", "plan_key" to key, "amount_rub" to plan["price_rub"]))
    }

    private fun payPage(c: Call): Reply {
        // A known checkout id gets a notice with status 200; any other id gets 404.
        val known = checkouts.containsKey(c.params[0])
        val text = if (known) "Оплата здесь недоступна: это тестовый сервер, платёж не проводится, подписка не активируется."
        else "Платёж не найден."
        return Reply(if (known) 200 else 404, "text/html; charset=utf-8",
            "<!doctype html><html><head><meta charset=\"utf-8\"><title>Оплата</title></head><body><p>$text</p></body></html>".toByteArray())
    }

    /** Never makes a user paid: it reports the state as it is. */
    private fun activate(c: Call): Reply {
        // The same paid rule as adStatus; this call never changes paidUntil.
        val paid = c.me.paidUntil?.let { !it.isBefore(LocalDate.now()) } == true
        return json(if (paid) mapOf("status" to "active", "message" to "Подписка активна", "subscription_end" to c.me.paidUntil.toString())
        else mapOf("status" to "not_paid", "message" to "Оплата не найдена, подписка не активирована", "subscription_end" to null))
    }

    // ---------------------------------------------------------------- attribution

    /** One record per device: a repeat keeps the first record (status "duplicate"); a bearer token links the user. */
    private fun install(c: Call): Reply {
        val device = c.json.str("device_id")
        val ref = c.json.str("referrer_id")
        val rec = installs[device]
        val status = if (rec == null) "recorded" else "duplicate"
        // A new device's record keeps the referrer and install_timestamp of its first call. A
        // repeat ignores the new values.
        val r = rec ?: linkedMapOf<String, Any?>("referrer_id" to ref, "install_timestamp" to c.json.optNum("install_timestamp"), "linked_user_id" to null)
            .also { installs[device] = it }
        // The first token holder to call links the device; later callers do not replace that link.
        if (r["linked_user_id"] == null && c.user != null) r["linked_user_id"] = c.user.id
        return json(mapOf("status" to status, "referrer_id" to r["referrer_id"], "linked_user_id" to r["linked_user_id"]))
    }

    // ---------------------------------------------------------------- helpers

    private fun now() = LocalDateTime.now().withNano(0).toString()

    /**
     * Only ISO yyyy-MM-dd is accepted; anything else gives 422 with the text echoed.
     */
    private fun date(s: String): LocalDate = try { LocalDate.parse(s) } catch (e: DateTimeParseException) { throw HttpError(422, "bad date: $s") }

    private fun own(list: List<Row>, c: Call): Row {
        // A non-numeric id gives 422. Another user's row gives the same 404 as a missing one.
        val id = c.params[0].toIntOrNull() ?: throw HttpError(422, "bad id")
        return list.firstOrNull { it.id == id && it.userId == c.me.id } ?: throw HttpError(404, "Not found")
    }

    private companion object {
        val FAQ = listOf(
            "Как добавить блюдо?" to "Нажмите «+» на экране дневника и выберите способ: фото, текст, голос, штрихкод, поиск или рецепт.",
            "Как считается моя норма калорий?" to "По формуле Миффлина — Сан Жеора с учётом активности, цели и темпа; не ниже 1200 ккал.",
            "Что такое серия?" to "Число дней подряд, в которые вы записали еду. Пропущенный вчера день можно восстановить.",
            "Как изменить единицы измерения?" to "Настройки → Единицы: кг или фунты, ккал или кДж, см или футы.",
            "Как отменить подписку?" to "Подписка не продлевается сама; после окончания срока приложение вернётся к бесплатному режиму.",
        )
    }
}

/**
 * Only a JSON string passes; a missing key or another type gives 422.
 */
fun Map<String, Any?>.str(k: String): String = this[k] as? String ?: throw HttpError(422, "$k: string required")
/**
 * Any JSON number, integer or decimal, comes back as Double.
 */
fun Map<String, Any?>.num(k: String): Double = (this[k] as? Number)?.toDouble() ?: throw HttpError(422, "$k: number required")
fun Map<String, Any?>.bool(k: String): Boolean = this[k] as? Boolean ?: throw HttpError(422, "$k: boolean required")
/**
 * An absent key or JSON null gives null; a present value of the wrong type still gives 422.
 */
fun Map<String, Any?>.optNum(k: String): Double? = if (this[k] == null) null else num(k)
fun Map<String, Any?>.optStr(k: String): String? = if (this[k] == null) null else str(k)
/**
 * An absent parameter gives the default; a present one that is not an integer gives 422.
 */
fun Call.intQuery(k: String, def: Int): Int = query[k]?.let { it.toIntOrNull() ?: throw HttpError(422, "$k: integer required") } ?: def
