// Part of the stand-in for the app's HTTP server (see StubServer.kt): the food table (data file
// stubserver/foods.csv) and the plain text parser that the text-recognition endpoints use.
package stubserver

import java.security.MessageDigest
import kotlin.math.roundToInt

/** One row of foods.csv; nutrients per 100 g (per 100 ml for drinks). Its name counts among its [aliases]. */
class Food(
    val name: String, val aliases: List<String>, val kcal: Double, val protein: Double, val fat: Double,
    val carbs: Double, val portionG: Double, val pieceG: Double, val barcode: String?, val popular: Boolean,
    val drink: Boolean,
) {
    fun kcalFor(g: Double) = (kcal * g / 100).roundToInt()
    fun macro(v: Double, g: Double) = r1(v * g / 100)
}

fun r1(v: Double) = (v * 10).roundToInt() / 10.0

/** A part of a dish: a food of the table and its weight in grams. */
class Component(val food: Food, val grams: Double)

/**
 * A dish parsed from a piece of text. [amountKind]: "g" or "ml" when the text states it, "pcs" for pieces,
 * cups or spoons, "default" when no amount is given (the table's portion is used).
 */
class ParsedDish(val name: String, val grams: Double, val label: String, val amountKind: String, val parts: List<Component>) {
    val kcal get() = parts.sumOf { it.food.kcal * it.grams / 100 }.roundToInt()
    val protein get() = r1(parts.sumOf { it.food.protein * it.grams / 100 })
    val fat get() = r1(parts.sumOf { it.food.fat * it.grams / 100 })
    val carbs get() = r1(parts.sumOf { it.food.carbs * it.grams / 100 })
    val sure get() = amountKind == "g" || amountKind == "ml"
    /** FoodItemResponse confidence: "high" for a stated weight or volume, "medium" for pieces, "low" otherwise. */
    val level get() = if (sure) "high" else if (amountKind == "pcs") "medium" else "low"
}

object Foods {
    val all: List<Food> by lazy {
        val text = Foods::class.java.getResourceAsStream("/stubserver/foods.csv")!!.reader(Charsets.UTF_8).readText()
        text.lines().filter { it.isNotBlank() && !it.startsWith("#") }.map { line ->
            val c = line.split(';')
            Food(c[0], (listOf(c[0]) + c[1].split('|')).map { norm(it) }, c[2].toDouble(), c[3].toDouble(), c[4].toDouble(),
                c[5].toDouble(), c[6].toDouble(), c[7].toDouble(), c[8].ifBlank { null }, c[9] == "1", c[10] == "drink")
        }
    }

    fun norm(s: String) = s.lowercase().replace('ё', 'е').trim()

    fun byName(name: String) = all.firstOrNull { norm(it.name) == norm(name) }

    fun byBarcode(code: String) = all.firstOrNull { it.barcode == code.trim() }

    fun search(q: String): List<Food> {
        val n = norm(q)
        if (n.isEmpty()) return emptyList()
        val named = all.filter { f -> f.aliases.any { it.contains(n) } }
        return if (named.isNotEmpty()) named else matchAll(n).map { it.first }
    }

    // ---- matching: every word of an alias must begin some word of the text with its stem ----

    private fun stem(w: String) = when {
        w.length <= 3 -> w
        w.length <= 5 -> w.dropLast(1)
        else -> w.dropLast(2)
    }

    private val wordRe = Regex("\\p{L}+")

    /** The foods named in [text], best (longest) matches first, each text word used once. */
    fun matchAll(text: String): List<Pair<Food, Int>> {
        val words = wordRe.findAll(norm(text)).map { it.value to it.range.first }.toList()
        val used = BooleanArray(words.size)
        val found = mutableListOf<Pair<Food, Int>>()
        while (true) {
            var best: Triple<Food, List<Int>, Int>? = null
            for (f in all) for (alias in f.aliases) {
                val idx = mutableListOf<Int>()
                for (aw in alias.split(' ')) {
                    val s = stem(aw)
                    val i = words.indices.firstOrNull { !used[it] && it !in idx && words[it].first.startsWith(s) } ?: break
                    idx += i
                }
                if (idx.size != alias.split(' ').size) continue
                val score = alias.split(' ').sumOf { stem(it).length }
                if (best == null || score > best.third) best = Triple(f, idx, score)
            }
            val b = best ?: break
            b.second.forEach { used[it] = true }
            if (found.none { it.first === b.first }) found += b.first to words[b.second.min()].second
        }
        return found.sortedBy { it.second }
    }

    // ---- text -> dishes ----

    private val splitRe = Regex("\\s*(?:(?<!\\d),|,(?!\\d)|[;\\n+]|\\s(?:и|and|а также|плюс)\\s)\\s*", RegexOption.IGNORE_CASE)
    private const val NUM = "(\\d+(?:[.,]\\d+)?)"
    private const val END = "(?![\\p{L}])"
    private val kgRe = Regex("$NUM\\s*(?:кг|kg)$END")
    private val gRe = Regex("$NUM\\s*(?:г|гр|грамм\\p{L}*|g|gr|grams?)\\.?$END")
    private val lRe = Regex("$NUM\\s*(?:л|l|литр\\p{L}*)$END")
    private val mlRe = Regex("$NUM\\s*(?:мл|ml)$END")
    private val cupRe = Regex("(?:$NUM\\s*)?(?:стакан|чашк|кружк|cup|glass|mug)\\p{L}*")
    private val spoonRe = Regex("(?:$NUM\\s*)?(?:ложк|spoon|tbsp)\\p{L}*")
    private val portionRe = Regex("(?:$NUM\\s*)?(?:порци|portion|serving)\\p{L}*")
    private val pcsRe = Regex("$NUM(?![\\d.,]*\\s*%)\\s*(?:шт\\p{L}*\\.?)?")
    private val words = mapOf(
        "один" to 1.0, "одна" to 1.0, "одно" to 1.0, "одну" to 1.0, "два" to 2.0, "две" to 2.0, "три" to 3.0,
        "четыре" to 4.0, "пять" to 5.0, "половина" to 0.5, "половину" to 0.5, "one" to 1.0, "two" to 2.0,
        "three" to 3.0, "four" to 4.0, "five" to 5.0, "half" to 0.5,
    )

    private fun num(s: String?) = s?.replace(',', '.')?.toDoubleOrNull()
    fun fmt(v: Double) = if (v == Math.floor(v)) v.toLong().toString() else r1(v).toString()

    /** Splits [text] into dishes: on commas (not decimal ones), semicolons, "+", new lines, "и"/"and"; unknown pieces are left out. */
    fun parseText(text: String): List<ParsedDish> = text.split(splitRe).mapNotNull { parseChunk(it) }

    /** One dish: the foods it names and the amount it states (grams, kg, ml, l, pieces, cups, spoons, portions). */
    fun parseChunk(chunk: String, named: Food? = null): ParsedDish? {
        val c = norm(chunk)
        val foods = if (named != null) listOf(named) else matchAll(c).map { it.first }
        if (foods.isEmpty()) return null
        val defaultG = foods.sumOf { it.portionG }
        var kind = "pcs"
        var label: String
        val grams: Double
        val wordCount = wordRe.findAll(c).map { words[it.value] }.firstOrNull { it != null }
        fun m(re: Regex) = re.find(c)
        when {
            m(kgRe) != null -> { kind = "g"; grams = num(m(kgRe)!!.groupValues[1])!! * 1000; label = "${fmt(grams)} г" }
            m(gRe) != null -> { kind = "g"; grams = num(m(gRe)!!.groupValues[1])!!; label = "${fmt(grams)} г" }
            m(mlRe) != null -> { kind = "ml"; grams = num(m(mlRe)!!.groupValues[1])!!; label = "${fmt(grams)} мл" }
            m(lRe) != null -> { kind = "ml"; grams = num(m(lRe)!!.groupValues[1])!! * 1000; label = "${fmt(grams)} мл" }
            m(cupRe) != null -> {
                val n = num(m(cupRe)!!.groupValues[1]) ?: wordCount ?: 1.0
                grams = n * 250; label = "${fmt(grams)} мл"
            }
            m(spoonRe) != null -> {
                val n = num(m(spoonRe)!!.groupValues[1]) ?: wordCount ?: 1.0
                grams = n * 15; label = "${fmt(grams)} г"
            }
            m(portionRe) != null -> {
                val n = num(m(portionRe)!!.groupValues[1]) ?: wordCount ?: 1.0
                grams = n * defaultG; label = "${fmt(n)} порц."
            }
            m(pcsRe) != null || wordCount != null -> {
                val n = num(m(pcsRe)?.groupValues?.get(1)) ?: wordCount!!
                val each = foods.sumOf { if (it.pieceG > 0) it.pieceG else it.portionG }
                grams = n * each; label = "${fmt(n)} шт"
            }
            else -> {
                kind = "default"; grams = defaultG
                label = "${fmt(grams)} ${if (foods.all { it.drink }) "мл" else "г"}"
            }
        }
        // Several foods in one piece ("гречка с курицей 300 г") share its weight in the ratio of their portions.
        val parts = foods.map { Component(it, r1(grams * it.portionG / defaultG)) }
        val name = if (foods.size == 1) foods[0].name else cap(stripAmounts(chunk.trim()))
        return ParsedDish(name, r1(grams), label, kind, parts)
    }

    private fun stripAmounts(s: String) =
        listOf(kgRe, gRe, mlRe, lRe, cupRe, spoonRe, portionRe, pcsRe).fold(norm(s)) { acc, re -> acc.replace(re, " ") }
            .replace(Regex("\\s+"), " ").trim()

    fun cap(s: String) = s.replaceFirstChar { it.uppercase() }

    // ---- photo stand-in ----

    /**
     * THE PHOTO RULE (no model can be had here): the SHA-256 of the uploaded bytes picks the answer.
     * Byte 0 gives the number of dishes, 1 + b0 % 3; for dish i, byte 1+2i picks a food of the table
     * (b % table size, taking the next one not yet picked, drinks included) and byte 2+2i its weight,
     * 80 + (b % 9) * 20 g; the dish is "high" confidence when byte 10+i is even, else "medium".
     * The same image always gives the same answer; another image usually another one.
     */
    fun recognizePhoto(bytes: ByteArray): List<ParsedDish> {
        val h = MessageDigest.getInstance("SHA-256").digest(bytes).map { it.toInt() and 0xff }
        val n = 1 + h[0] % 3
        val picked = mutableListOf<Food>()
        return (0 until n).map { i ->
            var k = h[1 + 2 * i] % all.size
            while (all[k] in picked) k = (k + 1) % all.size
            val f = all[k].also { picked += it }
            val g = 80.0 + (h[2 + 2 * i] % 9) * 20
            ParsedDish(f.name, g, "${fmt(g)} ${if (f.drink) "мл" else "г"}", if (h[10 + i] % 2 == 0) "g" else "pcs",
                listOf(Component(f, g)))
        }
    }
}
