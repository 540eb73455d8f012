/*
 * Builds the app's fixed track catalogue in memory. The list order matters, because the adapter
 * binds and selects rows by index into it. Each track gets a cover image picked at random from ten
 * drawables. This pick happens again on every call, so two calls give lists whose entries are
 * equal in text but may differ in image. Nothing is cached, so each call allocates a new list.
 */
package uz.music.dilnoza

import kotlin.random.Random

/**
 * Returns a read-only list of 45 entries. Each holds a display title, a bare file name with no
 * directory, the artist, a random drawable id and a preformatted duration string. Duration strings
 * are mostly minutes:seconds, such as "03:24". One entry uses hours:minutes:seconds, "01:43:03",
 * so anything that parses or sorts these strings cannot assume exactly two fields. Titles follow
 * alphabetical order except the last entry, which sits after the Z title. New tracks therefore
 * change the positions of later rows only when inserted before them.
 */
fun audios(): List<Audio> {
    // Resource ids of the candidate cover images. The random index below depends on this list's
    // size, so adding or removing a drawable here needs no other change. Images may repeat across
    // tracks, because each pick is independent and nothing prevents two tracks from drawing the
    // same id.
    val imgList = listOf(
        R.drawable.img1,
        R.drawable.img2,
        R.drawable.img3,
        R.drawable.img4,
        R.drawable.img5,
        R.drawable.img6,
        R.drawable.img7,
        R.drawable.img8,
        R.drawable.img9,
        R.drawable.img10
    )
    // Each Random.nextInt(imgList.size) call yields an index from 0 to size minus 1. With ten
    // images that is 0..9, so the lookup never goes out of range. The picks use the default
    // Random, so the covers are not reproducible between calls or app runs.
    return listOf(
    Audio(
        "Afsona",
        "afsona.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:24"
    ),
    Audio(
        "Akam bo'ling",
        "akamboling.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:06"
    ),
    Audio(
        "Aldadi",
        "aldadi.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:25"
    ),
    Audio(
        "Armon",
        "armon.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:36"
    ),
    Audio(
        "Avg'oncha",
        "avgoncha.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:26"
    ),
    Audio(
        "Aylanay",
        "aylanay.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:53"
    ),
    Audio(
        "Ayvon",
        "ayvon.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:26"
    ),
    Audio(
        "Bahor",
        "bahor.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:26"
    ),
    Audio(
        "Bahor kelsa",
        "bahorkelsa.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:12"
    ),
    Audio(
        "Bog' aylanay",
        "bogaylanay.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:31"
    ),
    Audio(
        "Gal gal",
        "galgal.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "02:57"
    ),
    Audio(
        "Generallar",
        "generallar.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:39"
    ),
    Audio(
        "Izlama",
        "izlama.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:08"
    ),
    Audio(
        "Kuydim",
        "kuydim.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:17"
    ),
    Audio(
        "Man-man",
        "manman.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:14"
    ),
    Audio(
        "Meni o'ylama",
        "menioylama.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:12"
    ),
    Audio(
        "Muhabbat",
        "muhabbat.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:08"
    ),
    Audio(
        "Oh dedim",
        "ohdedim.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:49"
    ),
    Audio(
        "Ohu ko'z",
        "ohukoz.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:45"
    ),
    Audio(
        "Onajon",
        "onajon.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:07"
    ),
    Audio(
        "O'rtar",
        "ortar.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "05:23"
    ),
    Audio(
        "Ota-ona",
        "otaona.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:42"
    ),
    Audio(
        "O'ylayman",
        "oylayman.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:40"
    ),
    Audio(
        "O'zbekistonga keling",
        "ozbekistongakeling.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:12"
    ),
    Audio(
        "Pakistan",
        "pakistan.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:00"
    ),
    Audio(
        "Qiz qo'shig'",
        "qizqoshig.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "02:45"
    ),
    Audio(
        "Ro'mol",
        "romol.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:56"
    ),
    Audio(
        "Seni kuylayman",
        "senikuylayman.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "02:33"
    ),
    Audio(
        "Sevaman",
        "sevaman.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:31"
    ),
    Audio(
        "Sevib-sevib",
        "sevibsevib.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:33"
    ),
    Audio(
        "Talab-talab",
        "talabtalab.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:24"
    ),
    Audio(
        "Tong otguncha",
        "tongotguncha.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "07:44"
    ),
    Audio(
        "Vatan",
        "vatan.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:57"
    ),
    Audio(
        "Vatan uchun",
        "vatanuchun.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:25"
    ),
    Audio(
        "Voy akama",
        "voyakama.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:03"
    ),
    Audio(
        "Voyki",
        "voyki.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:01"
    ),
    Audio(
        "Yagonam",
        "yagonam.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:35"
    ),
    Audio(
        "Yalola",
        "yalola.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:05"
    ),
    Audio(
        "Yigit",
        "yigit.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:03"
    ),
    Audio(
        "Yolg'iz qo'ying",
        "yolgizqoying.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:07"
    ),
    Audio(
        "Yorim bor",
        "yorimbor.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "03:17"
    ),
    Audio(
        "Yor yorlar",
        "yoryorlar.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "04:02"
    ),
    Audio(
        "Yor-yorlar nomli albom dasturi",
        "yoryorlarnomlialbomdasturi.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "01:43:03"
    ),
    Audio(
        "Zulfiya",
        "zulfiya.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "02:32"
    ),
    Audio(
        "Mangu hayot",
        "manguhayot.mp3",
        "Dilnoza Ismiyaminova",
        imgList[Random.nextInt(imgList.size)],
        "02:59"
    )

    )
}
