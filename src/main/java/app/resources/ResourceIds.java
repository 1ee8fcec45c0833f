/*
 * Holds a table of public static int fields and int arrays that other code reads by name; with no
 * methods, the class only stores values. Everything is set up once, when the class is first
 * initialized, and because no field is final, each scalar, each array reference and each array
 * element is shared, writable state for the whole program. The scalars are small numbers suited to
 * array positions, but this code ties no scalar to any array, so each reader must pair them and
 * keep the position below that array's length. Being abstract only blocks new ResourceIds(); all
 * members are static.
 */
package app.resources;

/**
 * Resource attribute ID arrays and the index constants that go with them.
 */
public abstract class ResourceIds {
    /**
     * None of these fields is final, so none is a compile-time constant: every use reads the
     * current value at run time, and the first such read from another class triggers
     * initialization of ResourceIds. Read against attrs1, this value of 3 selects the fourth
     * element, 2130968947, because Java arrays count from 0.
     */
    public static int attrIndex1 = 3;
    /**
     * A value of 25 is in range for attrs1, whose 29 entries span positions 0 to 28, and there it
     * picks 2130969965. The same 25 against the six-entry attrs5 would throw
     * ArrayIndexOutOfBoundsException, so a field is only usable with an array long enough for it.
     */
    public static int attrIndex2 = 25;
    /**
     * Values repeat freely among these fields: 1 occurs here and in many later fields, and 2, 3
     * and 4 do likewise. A number by itself therefore never identifies which array, or which
     * entry, a field is meant for.
     */
    public static int attrIndex3 = 1;
    public static int attrIndex4 = 9;
    public static int attrIndex5 = 22;
    public static int attrIndex6 = 2;
    public static int attrIndex7 = 4;
    /**
     * A value of 40 needs an array of at least 41 entries. attrs30, with 42, qualifies and would
     * yield its position-40 value 2130970088, while attrs1, with 29, would throw. With 41 at
     * attrIndex15, 42 at attrIndex21 and 43 at attrIndex28, this starts a run that climbs by one.
     * If such a run indexes one array, inserting an element before any of those positions shifts
     * every later value, and each field in the run has to change to match.
     */
    public static int attrIndex8 = 40;
    public static int attrIndex9 = 4;
    /**
     * The fields are not ordered by value: this 26 comes several declarations after 25 at
     * attrIndex2, and 27 turns up at attrIndex17. Runs of consecutive values are interleaved
     * rather than grouped, so finding every field that refers to a given position means searching
     * the whole list.
     */
    public static int attrIndex10 = 26;
    public static int attrIndex11 = 10;
    public static int attrIndex12 = 23;
    public static int attrIndex13 = 3;
    public static int attrIndex14 = 5;
    public static int attrIndex15 = 41;
    public static int attrIndex16 = 5;
    public static int attrIndex17 = 27;
    public static int attrIndex18 = 24;
    public static int attrIndex19 = 4;
    public static int attrIndex20 = 6;
    public static int attrIndex21 = 42;
    public static int attrIndex22 = 6;
    public static int attrIndex23 = 28;
    /**
     * Declared without an initializer, this field takes Java's default int value, 0, before any
     * code can read it. As a position, 0 selects the first element of any non-empty array. On a
     * zero-length array such as attrs4 it throws ArrayIndexOutOfBoundsException like any other
     * index.
     */
    public static int attrIndex24;
    public static int attrIndex25 = 25;
    public static int attrIndex26 = 5;
    public static int attrIndex27 = 7;
    public static int attrIndex28 = 43;
    public static int attrIndex29 = 7;
    public static int attrIndex30 = 29;
    /**
     * A field left at its default and one written as = 0 hold the same value. An int has no
     * separate unset state, so code reading attrIndex31 cannot tell a default 0 from an assigned
     * one.
     */
    public static int attrIndex31;
    public static int attrIndex32 = 1;
    public static int attrIndex33 = 26;
    public static int attrIndex34 = 6;
    public static int attrIndex35 = 8;
    public static int attrIndex36 = 44;
    public static int attrIndex37 = 8;
    public static int attrIndex38 = 30;
    public static int attrIndex39 = 1;
    public static int attrIndex40 = 2;
    public static int attrIndex41 = 27;
    public static int attrIndex42 = 7;
    public static int attrIndex43 = 9;
    public static int attrIndex44 = 45;
    public static int attrIndex45;
    public static int attrIndex46 = 9;
    public static int attrIndex47 = 31;
    public static int attrIndex48 = 2;
    public static int attrIndex49 = 3;
    public static int attrIndex50 = 28;
    public static int attrIndex51 = 8;
    public static int attrIndex52 = 10;
    public static int attrIndex53 = 46;
    public static int attrIndex54 = 1;
    public static int attrIndex55 = 10;
    public static int attrIndex56 = 32;
    public static int attrIndex57 = 4;
    /**
     * Any class can assign to these public, non-final fields, and every later read then sees the
     * new value instead of the declared one. The fields are not volatile, so a write made on one
     * thread is only guaranteed visible to another after a synchronizing action between them, such
     * as a shared lock, Thread.start or Thread.join.
     */
    public static int attrIndex58;
    public static int attrIndex59 = 31;
    public static int attrIndex60 = 9;
    public static int attrIndex61 = 12;
    public static int attrIndex62 = 47;
    public static int attrIndex63 = 2;
    public static int attrIndex64 = 11;
    public static int attrIndex65 = 33;
    public static int attrIndex66 = 5;
    public static int attrIndex67 = 1;
    public static int attrIndex68 = 32;
    public static int attrIndex69 = 14;
    /**
     * A position of 48 lies past the end of attrs1 and attrs30. Only the longer arrays further
     * down, such as attrs39, have enough entries to be read at this position.
     */
    public static int attrIndex70 = 48;
    public static int attrIndex71 = 3;
    public static int attrIndex72 = 12;
    public static int attrIndex73 = 34;
    public static int attrIndex74 = 6;
    public static int attrIndex75 = 2;
    public static int attrIndex76 = 33;
    public static int attrIndex77 = 49;
    public static int attrIndex78 = 4;
    public static int attrIndex79 = 13;
    public static int attrIndex80 = 35;
    public static int attrIndex81 = 7;
    public static int attrIndex82 = 3;
    public static int attrIndex83 = 34;
    public static int attrIndex84;
    public static int attrIndex85 = 50;
    public static int attrIndex86 = 5;
    public static int attrIndex87 = 14;
    public static int attrIndex88 = 36;
    public static int attrIndex89;
    public static int attrIndex90 = 8;
    public static int attrIndex91 = 4;
    public static int attrIndex92 = 35;
    public static int attrIndex93 = 51;
    public static int attrIndex94 = 6;
    public static int attrIndex95 = 15;
    public static int attrIndex96 = 37;
    public static int attrIndex97 = 1;
    public static int attrIndex98 = 9;
    public static int attrIndex99;
    public static int attrIndex100 = 52;
    public static int attrIndex101 = 7;
    public static int attrIndex102 = 16;
    public static int attrIndex103 = 39;
    public static int attrIndex104 = 2;
    /**
     * Static fields exist once per loaded class, so this 0 is shared by every reader in the class
     * loader that loaded ResourceIds. If another loader loads the class again, it gets separate
     * fields with their own initialization.
     */
    public static int attrIndex105;
    public static int attrIndex106 = 1;
    public static int attrIndex107 = 53;
    public static int attrIndex108 = 8;
    public static int attrIndex109 = 17;
    public static int attrIndex110 = 40;
    public static int attrIndex111;
    public static int attrIndex112 = 3;
    public static int attrIndex113 = 1;
    public static int attrIndex114 = 2;
    /**
     * The run that started at 40 in attrIndex8 continues here at 54, one above the 53 of
     * attrIndex107 and one below the 55 of attrIndex124. Changing one member's value without the
     * others breaks the one-step pattern the run follows.
     */
    public static int attrIndex115 = 54;
    public static int attrIndex116 = 9;
    public static int attrIndex117 = 18;
    public static int attrIndex118 = 41;
    public static int attrIndex119 = 1;
    public static int attrIndex120 = 4;
    public static int attrIndex121;
    public static int attrIndex122 = 2;
    public static int attrIndex123 = 3;
    public static int attrIndex124 = 55;
    public static int attrIndex125 = 10;
    public static int attrIndex126 = 19;
    public static int attrIndex127 = 5;
    public static int attrIndex128 = 1;
    public static int attrIndex129 = 3;
    public static int attrIndex130;
    public static int attrIndex131 = 4;
    public static int attrIndex132 = 56;
    public static int attrIndex133 = 11;
    public static int attrIndex134 = 20;
    public static int attrIndex135;
    public static int attrIndex136 = 6;
    public static int attrIndex137 = 2;
    public static int attrIndex138 = 4;
    public static int attrIndex139 = 1;
    public static int attrIndex140 = 5;
    public static int attrIndex141 = 57;
    public static int attrIndex142 = 12;
    public static int attrIndex143 = 21;
    public static int attrIndex144 = 1;
    public static int attrIndex145 = 3;
    public static int attrIndex146 = 5;
    public static int attrIndex147;
    public static int attrIndex148 = 2;
    public static int attrIndex149 = 6;
    public static int attrIndex150 = 58;
    public static int attrIndex151 = 13;
    public static int attrIndex152 = 23;
    public static int attrIndex153;
    public static int attrIndex154 = 2;
    public static int attrIndex155;
    public static int attrIndex156 = 4;
    public static int attrIndex157 = 6;
    public static int attrIndex158 = 7;
    public static int attrIndex159 = 59;
    public static int attrIndex160 = 14;
    public static int attrIndex161 = 1;
    public static int attrIndex162 = 3;
    public static int attrIndex163 = 1;
    public static int attrIndex164 = 6;
    public static int attrIndex165 = 7;
    public static int attrIndex166;
    public static int attrIndex167 = 8;
    public static int attrIndex168 = 60;
    public static int attrIndex169 = 15;
    public static int attrIndex170 = 4;
    public static int attrIndex171 = 2;
    public static int attrIndex172 = 7;
    public static int attrIndex173 = 8;
    public static int attrIndex174 = 1;
    public static int attrIndex175 = 9;
    public static int attrIndex176 = 61;
    public static int attrIndex177 = 16;
    public static int attrIndex178;
    public static int attrIndex179 = 5;
    public static int attrIndex180 = 3;
    public static int attrIndex181 = 8;
    public static int attrIndex182 = 9;
    public static int attrIndex183;
    public static int attrIndex184 = 2;
    public static int attrIndex185 = 10;
    public static int attrIndex186 = 64;
    public static int attrIndex187 = 17;
    public static int attrIndex188 = 1;
    public static int attrIndex189 = 6;
    public static int attrIndex190 = 4;
    public static int attrIndex191 = 9;
    public static int attrIndex192 = 10;
    public static int attrIndex193 = 3;
    public static int attrIndex194 = 11;
    public static int attrIndex195 = 65;
    public static int attrIndex196 = 18;
    public static int attrIndex197;
    public static int attrIndex198 = 2;
    public static int attrIndex199 = 7;
    public static int attrIndex200 = 5;
    public static int attrIndex201 = 10;
    public static int attrIndex202 = 11;
    public static int attrIndex203;
    public static int attrIndex204 = 4;
    public static int attrIndex205 = 12;
    public static int attrIndex206 = 66;
    public static int attrIndex207 = 19;
    public static int attrIndex208 = 8;
    public static int attrIndex209 = 6;
    public static int attrIndex210 = 12;
    public static int attrIndex211 = 5;
    public static int attrIndex212 = 13;
    public static int attrIndex213 = 67;
    public static int attrIndex214 = 20;
    public static int attrIndex215;
    public static int attrIndex216 = 9;
    public static int attrIndex217 = 7;
    public static int attrIndex218 = 13;
    public static int attrIndex219;
    public static int attrIndex220 = 6;
    public static int attrIndex221 = 14;
    public static int attrIndex222 = 68;
    public static int attrIndex223 = 21;
    public static int attrIndex224;
    public static int attrIndex225 = 1;
    public static int attrIndex226 = 10;
    public static int attrIndex227 = 8;
    public static int attrIndex228 = 14;
    public static int attrIndex229 = 7;
    public static int attrIndex230 = 15;
    public static int attrIndex231 = 69;
    public static int attrIndex232 = 22;
    public static int attrIndex233 = 1;
    public static int attrIndex234 = 2;
    public static int attrIndex235 = 11;
    public static int attrIndex236 = 9;
    public static int attrIndex237;
    public static int attrIndex238 = 15;
    public static int attrIndex239 = 8;
    public static int attrIndex240 = 16;
    public static int attrIndex241 = 70;
    public static int attrIndex242 = 23;
    public static int attrIndex243 = 2;
    public static int attrIndex244 = 3;
    public static int attrIndex245 = 12;
    public static int attrIndex246 = 10;
    public static int attrIndex247 = 1;
    public static int attrIndex248 = 9;
    public static int attrIndex249 = 17;
    public static int attrIndex250 = 71;
    public static int attrIndex251 = 24;
    public static int attrIndex252 = 3;
    public static int attrIndex253 = 4;
    public static int attrIndex254 = 15;
    public static int attrIndex255 = 11;
    public static int attrIndex256;
    public static int attrIndex257 = 10;
    public static int attrIndex258 = 18;
    public static int attrIndex259 = 72;
    public static int attrIndex260 = 25;
    public static int attrIndex261 = 4;
    public static int attrIndex262 = 5;
    public static int attrIndex263 = 16;
    public static int attrIndex264 = 12;
    public static int attrIndex265;
    public static int attrIndex266 = 1;
    public static int attrIndex267 = 1;
    public static int attrIndex268 = 11;
    public static int attrIndex269 = 19;
    /**
     * At 73, this is the largest value among all the scalar fields, so any array it is read
     * against needs at least 74 entries. attrs1 and attrs30, with 29 and 42 entries, are both too
     * short for it.
     */
    public static int attrIndex270 = 73;
    /**
     * From this field to the end of the list no value is above 39, so each remaining field fits
     * any array with at least 40 entries, such as attrs30.
     */
    public static int attrIndex271 = 26;
    public static int attrIndex272 = 5;
    public static int attrIndex273 = 6;
    public static int attrIndex274 = 13;
    public static int attrIndex275 = 1;
    public static int attrIndex276 = 2;
    public static int attrIndex277 = 2;
    public static int attrIndex278 = 12;
    public static int attrIndex279 = 20;
    public static int attrIndex280 = 6;
    public static int attrIndex281 = 7;
    public static int attrIndex282;
    public static int attrIndex283 = 14;
    public static int attrIndex284 = 3;
    public static int attrIndex285 = 3;
    public static int attrIndex286 = 13;
    public static int attrIndex287 = 21;
    public static int attrIndex288;
    public static int attrIndex289 = 1;
    public static int attrIndex290 = 7;
    public static int attrIndex291 = 8;
    public static int attrIndex292 = 15;
    public static int attrIndex293 = 4;
    public static int attrIndex294 = 4;
    public static int attrIndex295 = 14;
    public static int attrIndex296 = 22;
    public static int attrIndex297 = 1;
    public static int attrIndex298 = 2;
    public static int attrIndex299 = 8;
    public static int attrIndex300 = 9;
    public static int attrIndex301 = 16;
    public static int attrIndex302;
    public static int attrIndex303 = 5;
    public static int attrIndex304 = 5;
    public static int attrIndex305 = 15;
    public static int attrIndex306 = 23;
    public static int attrIndex307 = 2;
    public static int attrIndex308 = 3;
    public static int attrIndex309 = 9;
    public static int attrIndex310 = 10;
    public static int attrIndex311 = 19;
    public static int attrIndex312 = 1;
    public static int attrIndex313 = 6;
    public static int attrIndex314 = 6;
    public static int attrIndex315 = 16;
    public static int attrIndex316 = 24;
    public static int attrIndex317;
    public static int attrIndex318 = 4;
    public static int attrIndex319 = 10;
    public static int attrIndex320 = 11;
    public static int attrIndex321 = 20;
    public static int attrIndex322 = 2;
    public static int attrIndex323 = 7;
    public static int attrIndex324 = 7;
    public static int attrIndex325 = 17;
    public static int attrIndex326 = 25;
    public static int attrIndex327 = 1;
    public static int attrIndex328 = 5;
    public static int attrIndex329 = 11;
    public static int attrIndex330 = 12;
    public static int attrIndex331;
    public static int attrIndex332 = 21;
    public static int attrIndex333 = 8;
    public static int attrIndex334 = 8;
    public static int attrIndex335 = 18;
    public static int attrIndex336 = 26;
    public static int attrIndex337 = 2;
    public static int attrIndex338 = 6;
    public static int attrIndex339 = 12;
    public static int attrIndex340 = 13;
    public static int attrIndex341 = 1;
    public static int attrIndex342;
    public static int attrIndex343 = 9;
    public static int attrIndex344 = 9;
    public static int attrIndex345 = 19;
    public static int attrIndex346 = 27;
    public static int attrIndex347 = 3;
    public static int attrIndex348 = 7;
    public static int attrIndex349 = 13;
    public static int attrIndex350 = 14;
    public static int attrIndex351 = 2;
    public static int attrIndex352;
    public static int attrIndex353 = 1;
    public static int attrIndex354 = 10;
    public static int attrIndex355 = 20;
    public static int attrIndex356 = 28;
    public static int attrIndex357 = 4;
    public static int attrIndex358 = 8;
    public static int attrIndex359 = 14;
    public static int attrIndex360 = 15;
    public static int attrIndex361 = 1;
    public static int attrIndex362 = 2;
    public static int attrIndex363 = 11;
    public static int attrIndex364 = 21;
    public static int attrIndex365 = 29;
    public static int attrIndex366 = 5;
    public static int attrIndex367 = 9;
    public static int attrIndex368 = 15;
    public static int attrIndex369 = 16;
    public static int attrIndex370 = 2;
    public static int attrIndex371 = 12;
    public static int attrIndex372 = 2;
    public static int attrIndex373 = 22;
    public static int attrIndex374 = 30;
    public static int attrIndex375 = 6;
    public static int attrIndex376 = 16;
    public static int attrIndex377 = 17;
    public static int attrIndex378 = 3;
    public static int attrIndex379 = 13;
    public static int attrIndex380 = 3;
    public static int attrIndex381 = 23;
    public static int attrIndex382 = 31;
    public static int attrIndex383 = 7;
    public static int attrIndex384 = 17;
    public static int attrIndex385 = 18;
    public static int attrIndex386;
    public static int attrIndex387 = 14;
    public static int attrIndex388 = 4;
    public static int attrIndex389 = 24;
    public static int attrIndex390 = 32;
    public static int attrIndex391 = 8;
    public static int attrIndex392;
    public static int attrIndex393 = 18;
    public static int attrIndex394 = 19;
    public static int attrIndex395 = 1;
    public static int attrIndex396 = 1;
    public static int attrIndex397 = 15;
    public static int attrIndex398 = 5;
    public static int attrIndex399 = 25;
    public static int attrIndex400 = 33;
    public static int attrIndex401 = 1;
    public static int attrIndex402 = 19;
    public static int attrIndex403 = 20;
    public static int attrIndex404 = 2;
    public static int attrIndex405 = 2;
    public static int attrIndex406 = 16;
    public static int attrIndex407 = 6;
    public static int attrIndex408 = 26;
    public static int attrIndex409 = 34;
    public static int attrIndex410 = 2;
    public static int attrIndex411 = 20;
    public static int attrIndex412 = 21;
    public static int attrIndex413 = 3;
    public static int attrIndex414 = 3;
    public static int attrIndex415 = 17;
    public static int attrIndex416 = 35;
    public static int attrIndex417;
    public static int attrIndex418 = 21;
    public static int attrIndex419 = 22;
    public static int attrIndex420 = 4;
    public static int attrIndex421 = 4;
    public static int attrIndex422 = 18;
    public static int attrIndex423;
    public static int attrIndex424 = 36;
    public static int attrIndex425 = 1;
    public static int attrIndex426;
    public static int attrIndex427 = 22;
    public static int attrIndex428 = 23;
    public static int attrIndex429 = 5;
    public static int attrIndex430 = 19;
    public static int attrIndex431 = 1;
    public static int attrIndex432 = 37;
    public static int attrIndex433 = 2;
    public static int attrIndex434 = 1;
    public static int attrIndex435 = 23;
    public static int attrIndex436 = 7;
    public static int attrIndex437 = 20;
    public static int attrIndex438;
    public static int attrIndex439 = 2;
    public static int attrIndex440 = 38;
    public static int attrIndex441 = 2;
    public static int attrIndex442 = 24;
    public static int attrIndex443;
    public static int attrIndex444 = 8;
    public static int attrIndex445 = 21;
    public static int attrIndex446 = 1;
    public static int attrIndex447 = 3;
    /**
     * The last scalar field closes a run that climbs 35, 36, 37 and 38 at attrIndex416,
     * attrIndex424, attrIndex432 and attrIndex440, and reaches 39 here. As with the other runs,
     * adding a value partway through means renumbering every later member.
     */
    public static int attrIndex448 = 39;
    /**
     * Twenty-nine ascending values, with valid positions 0 to 28. The field refers to one array
     * created during class initialization, so an element written through attrs1 changes it for
     * every reader. Assigning a new array to attrs1 affects only reads made afterwards. A caller
     * that needs a private copy it can change can take attrs1.clone().
     */
    public static int[] attrs1 = {2130968664, 2130968671, 2130968672, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130969066, 2130969098, 2130969099, 2130969136, 2130969305, 2130969313, 2130969321, 2130969322, 2130969327, 2130969349, 2130969375, 2130969517, 2130969675, 2130969759, 2130969779, 2130969780, 2130969965, 2130969969, 2130970147, 2130970161};
    /**
     * A single-element array: position 0 is its only valid index, and attrs2.length is 1.
     */
    public static int[] attrs2 = {16842931};
    /**
     * Also a single element, and the same value opens attrs27. Position 0 gives 16843071 from
     * either array, but any higher position is valid only on attrs27.
     */
    public static int[] attrs3 = {16843071};
    /**
     * A zero-length array: no position is valid, so indexing it throws
     * ArrayIndexOutOfBoundsException, while attrs4.length is 0 and a for-each loop over it runs no
     * times. It is a separate object from the equally empty attrs14, so attrs4 == attrs14 is false
     * although Arrays.equals reports the two as equal.
     */
    public static int[] attrs4 = new int[0];
    /**
     * Five of these six values also appear in attrs1, but at other positions. For example,
     * 2130969305 is at position 3 here and at position 13 in attrs1, so a position valid for one
     * array does not carry over to the other.
     */
    public static int[] attrs5 = {2130968664, 2130968671, 2130968862, 2130969305, 2130969969, 2130970161};
    public static int[] attrs6 = {2130969174, 2130969356};
    public static int[] attrs7 = {16842994, 2130968767, 2130968770, 2130969506, 2130969507, 2130969670, 2130969886, 2130969907};
    /**
     * Six ascending values. attrs124 lists exactly the same six in the same order, yet the two are
     * separate arrays, so a write through one leaves the other unchanged and the two fields
     * compare unequal with ==.
     */
    public static int[] attrs8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] attrs9 = {16842960, 16843161};
    public static int[] attrs10 = {16843161, 16843849, 16843850, 16843851};
    public static int[] attrs11 = {16842964, 16843919, 16844096, 2130969136, 2130969175, 2130969494, 2130969495, 2130969496, 2130969954};
    public static int[] attrs12 = {2130969945, 2130969946, 2130969950, 2130969951};
    public static int[] attrs13 = {2130969487, 2130969488, 2130969489};
    /**
     * Also zero-length, so code taking its first element must check the length first. Because the
     * field is public and not final, assigning it a non-empty array changes what later readers
     * see, while readers that kept the old reference still hold the empty array.
     */
    public static int[] attrs14 = new int[0];
    public static int[] attrs15 = {16843033, 2130969932, 2130970144, 2130970145};
    public static int[] attrs16 = {16843074, 2130970136, 2130970137, 2130970138};
    public static int[] attrs17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] attrs18 = {16842804, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130969114, 2130969115, 2130969116, 2130969117, 2130969119, 2130969120, 2130969121, 2130969122, 2130969141, 2130969220, 2130969258, 2130969268, 2130969406, 2130969499, 2130970043, 2130970099};
    /**
     * Position 2 holds 2130968579, and the values then rise by one through 2130968591 at position
     * 14, so in that stretch position i holds 2130968577 + i. Position 15 holds 2130968593, so the
     * formula no longer applies from there on.
     */
    public static int[] attrs19 = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617, 2130968623, 2130968624, 2130968625, 2130968626, 2130968654, 2130968738, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968772, 2130968773, 2130968801, 2130968812, 2130968875, 2130968876, 2130968877, 2130968879, 2130968880, 2130968881, 2130968882, 2130968907, 2130968909, 2130968931, 2130968962, 2130969089, 2130969094, 2130969095, 2130969104, 2130969109, 2130969127, 2130969128, 2130969132, 2130969133, 2130969135, 2130969321, 2130969341, 2130969502, 2130969503, 2130969504, 2130969505, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969723, 2130969724, 2130969725, 2130969758, 2130969760, 2130969787, 2130969789, 2130969790, 2130969791, 2130969839, 2130969844, 2130969853, 2130969854, 2130969920, 2130969921, 2130969986, 2130970066, 2130970068, 2130970069, 2130970070, 2130970072, 2130970073, 2130970074, 2130970075, 2130970086, 2130970087, 2130970164, 2130970165, 2130970167, 2130970168, 2130970215, 2130970238, 2130970239, 2130970240, 2130970241, 2130970242, 2130970243, 2130970244, 2130970245, 2130970246, 2130970247};
    public static int[] attrs20 = {2130968652, 2130968665, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130969323, 2130969324, 2130969405, 2130969576, 2130969581, 2130969700, 2130969702, 2130970212, 2130970213};
    public static int[] attrs21 = {16843065, 2130969310, 2130969350, 2130969355, 2130969595, 2130969874, 2130969876, 2130970178, 2130970181, 2130970188};
    public static int[] attrs22 = {2130968621, 2130968673, 2130969136, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969314, 2130969589, 2130969674, 2130969715, 2130969717, 2130969718, 2130969804};
    public static int[] attrs23 = {16843072, 2130968937, 2130969369, 2130969858, 2130969866};
    /**
     * Twenty-four entries, valid positions 0 to 23. 2130969722 sits at position 20 here, at
     * position 7 in attrs61 and at position 5 in attrs101, so the same value needs a different
     * position for each array it is read from.
     */
    public static int[] attrs24 = {16843039, 16843040, 16843840, 2130968673, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968727, 2130968728, 2130968729, 2130968730, 2130969280, 2130969522, 2130969523, 2130969524, 2130969715, 2130969717, 2130969718, 2130969722, 2130969858, 2130969866, 2130969873};
    public static int[] attrs25 = {2130968632};
    public static int[] attrs26 = {2130969786, 2130969871};
    public static int[] attrs27 = {16843071, 16843072, 2130968776, 2130968777, 2130968778, 2130968780, 2130968781, 2130968782, 2130968953, 2130968954, 2130968956, 2130968957, 2130968959};
    /**
     * Eleven values rising by one from 2130968784 to 2130968794, so position i holds 2130968784 +
     * i. For example, position 4 holds 2130968788, and position 11 is already past the end.
     */
    public static int[] attrs28 = {2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794};
    public static int[] attrs29 = {16843016, 2130968798, 2130968799, 2130968800};
    /**
     * Forty-two entries, valid positions 0 to 41. The array is long enough for a position of 40
     * (giving 2130970088) or 41 (giving 2130970104), but not for 42 or more.
     */
    public static int[] attrs30 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968804, 2130968805, 2130968809, 2130968810, 2130968813, 2130968814, 2130968815, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968828, 2130968829, 2130968830, 2130968832, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130969159, 2130969311, 2130969328, 2130969333, 2130969815, 2130969858, 2130969866, 2130969882, 2130970088, 2130970104};
    public static int[] attrs31 = {2130968803, 2130968824, 2130968825, 2130968826, 2130969855, 2130969908, 2130969910};
    public static int[] attrs32 = {2130969351, 2130969353, 2130969354};
    public static int[] attrs33 = {2130968851, 2130968854};
    public static int[] attrs34 = {2130968852, 2130969554, 2130969856};
    public static int[] attrs35 = {2130968866, 2130968867, 2130968868, 2130968960, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969192, 2130969270, 2130969580, 2130969828, 2130969830, 2130969955, 2130970147, 2130970149, 2130970150, 2130970157, 2130970160, 2130970163};
    public static int[] attrs36 = {2130969417, 2130969418};
    public static int[] attrs37 = {16843173, 16843551, 16844359, 2130968633, 2130969401};
    public static int[] attrs38 = {16843015, 2130968764, 2130968774, 2130968775};
    /**
     * Here 2130969419 sits at position 55, and the values then rise by exactly one up to
     * 2130969464 at position 100. Inside that stretch, position equals 55 plus the value minus
     * 2130969419; for instance, 2130969430 is at 66. The formula stops at 2130969464, since the
     * next entry is 2130969466.
     */
    public static int[] attrs39 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968640, 2130968695, 2130968696, 2130968697, 2130968796, 2130968942, 2130968943, 2130969113, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969301, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969466, 2130969467, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969480, 2130969491, 2130969648, 2130969649, 2130969731, 2130969741, 2130969751, 2130969781, 2130969782, 2130969783, 2130970191, 2130970193, 2130970195, 2130970220};
    public static int[] attrs40 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968695, 2130968696, 2130968697, 2130968796, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968939, 2130968942, 2130968943, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969301, 2130969410, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969466, 2130969467, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969480, 2130969485, 2130969491};
    public static int[] attrs41 = {2130968945, 2130969746};
    /**
     * Much of this list matches attrs39, but among other differences attrs42 adds 16843189 and
     * 16843190 after 16843072 and lacks 2130969437 and 2130969460. Each such change moves every
     * later entry, so the value at a given position generally differs between the two arrays, and
     * the one-step formula from attrs39 breaks here at each absent value.
     */
    public static int[] attrs42 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968640, 2130968695, 2130968696, 2130968697, 2130968796, 2130968938, 2130968942, 2130968943, 2130969086, 2130969113, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969301, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969461, 2130969462, 2130969463, 2130969464, 2130969466, 2130969467, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969480, 2130969491, 2130969648, 2130969649, 2130969731, 2130969741, 2130969751, 2130969783, 2130969943, 2130970193, 2130970195};
    public static int[] attrs43 = {2130969400, 2130969953};
    public static int[] attrs44 = {16842931, 2130969414, 2130969415, 2130969416, 2130969465, 2130969478, 2130969479};
    public static int[] attrs45 = {2130968651, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969067, 2130969068, 2130969069, 2130969591};
    public static int[] attrs46 = {2130968648, 2130968649, 2130968692, 2130968874, 2130969118, 2130969279, 2130969919, 2130970116};
    /**
     * Holds only 2130969136, the value found at position 12 of attrs1 and at position 1 of
     * attrs48. A position is therefore tied to one array, never to a value.
     */
    public static int[] attrs47 = {2130969136};
    public static int[] attrs48 = {2130968865, 2130969136, 2130969185, 2130969186, 2130969311, 2130969882, 2130969897};
    public static int[] attrs49 = {2130968719, 2130968720};
    public static int[] attrs50 = {16842766, 2130968673, 2130968674, 2130968736, 2130969136, 2130969159, 2130969200, 2130969201, 2130969311, 2130969326, 2130969578, 2130969776, 2130969815, 2130969858, 2130969866, 2130969882, 2130970205};
    /**
     * Its only value equals the first entry of attrs49, so position 0 gives 2130968719 from either
     * array; position 1 exists only in attrs49.
     */
    public static int[] attrs51 = {2130968719};
    public static int[] attrs52 = {2130969386, 2130969500};
    /**
     * Eight values rising by one from 2130969259 to 2130969266, so position i holds 2130969259 +
     * i; position 5, for instance, holds 2130969264.
     */
    public static int[] attrs53 = {2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266};
    public static int[] attrs54 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969257, 2130969267, 2130969268, 2130969269, 2130970200};
    public static int[] attrs55 = {16843017, 16843264, 2130969272};
    public static int[] attrs56 = {16842755, 16842960, 16842961};
    /**
     * This is attrs56 without its middle value. 16842961 is at position 2 in attrs56 but at 1
     * here, so a position computed for one of the two arrays picks a different value on the other,
     * or throws.
     */
    public static int[] attrs57 = {16842755, 16842961};
    public static int[] attrs58 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] attrs59 = {16843173, 16844052};
    public static int[] attrs60 = {2130968635, 2130968732, 2130968757, 2130968961, 2130969021, 2130969342, 2130969343, 2130969344, 2130969345, 2130969713, 2130969817, 2130969818, 2130969820, 2130970230};
    public static int[] attrs61 = {2130969522, 2130969523, 2130969524, 2130969715, 2130969717, 2130969718, 2130969720, 2130969722};
    public static int[] attrs62 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969059, 2130969275, 2130969648, 2130969650, 2130970191, 2130970193, 2130970195};
    /**
     * Shares its first sixteen entries, positions 0 to 15, with attrs65. After that, attrs63 holds
     * 2130970232 to 2130970236 and attrs65 holds 2130970231 to 2130970235. Both have 21 entries,
     * but 2130970232, for example, is at position 16 here and at 17 in attrs65.
     */
    public static int[] attrs63 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969059, 2130969275, 2130969648, 2130969650, 2130970193, 2130970195, 2130970232, 2130970233, 2130970234, 2130970235, 2130970236};
    public static int[] attrs64 = {2130969059, 2130969113, 2130969275, 2130969398, 2130969650, 2130969731, 2130969734, 2130969735, 2130969736, 2130969737, 2130969911, 2130970193};
    /**
     * Each of its last five entries is one below the entry at the same position in attrs63, from
     * 2130970231 against 2130970232 at position 16 up to 2130970235 against 2130970236 at position
     * 20.
     */
    public static int[] attrs65 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969059, 2130969275, 2130969648, 2130969650, 2130970193, 2130970195, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235};
    public static int[] attrs66 = {2130969275, 2130969650, 2130969651, 2130969652, 2130969703, 2130969705, 2130969706, 2130970197, 2130970198, 2130970199, 2130970217, 2130970218, 2130970219};
    /**
     * Carries the same rising run from 2130969419 as attrs39, but without 2130969453. From
     * 2130969454 onward, each value in that run sits one position earlier, relative to 2130969419,
     * than it does in attrs39, so positions cannot be copied between these arrays.
     */
    public static int[] attrs67 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968695, 2130968696, 2130968697, 2130968796, 2130968942, 2130968943, 2130969301, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969466, 2130969467, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969480, 2130969491, 2130969577, 2130969585, 2130969594, 2130969600};
    public static int[] attrs68 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969099, 2130969107, 2130969587, 2130969880};
    public static int[] attrs69 = {16842931, 16842996, 16842997, 16843137};
    public static int[] attrs70 = {2130969348, 2130969352, 2130970187};
    public static int[] attrs71 = {16843436, 16843437};
    public static int[] attrs72 = {2130968666, 2130968667, 2130968668, 2130968669, 2130968673};
    /**
     * Six values rising by one from 2130969526, so position i holds 2130969526 + i, up to
     * 2130969531 at position 5.
     */
    public static int[] attrs73 = {2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531};
    public static int[] attrs74 = {16843296, 16843916, 2130969126, 2130969903, 2130969904, 2130969905, 2130969906};
    public static int[] attrs75 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968673, 2130968674, 2130968971, 2130969136, 2130969327, 2130969329, 2130969330, 2130969331, 2130969334, 2130969335, 2130969815, 2130969858, 2130969866, 2130969956, 2130969957, 2130970162};
    public static int[] attrs76 = {16842766, 2130968802, 2130969855, 2130969910};
    public static int[] attrs77 = {16843277, 2130968673, 2130969072, 2130969073, 2130969074, 2130969075, 2130969681, 2130969788, 2130970248, 2130970249, 2130970250};
    public static int[] attrs78 = {16843191, 16843192, 16843193, 16843194, 2130969367, 2130969379, 2130969380, 2130969387, 2130969388, 2130969393};
    public static int[] attrs79 = {16843237, 2130968779, 2130968804, 2130968806, 2130968807, 2130968808, 2130968809, 2130969815, 2130969858, 2130969866, 2130969947, 2130969956, 2130969957};
    public static int[] attrs80 = {16843015, 2130968764, 2130968766, 2130968768, 2130968769, 2130968774, 2130968795, 2130968811, 2130969163, 2130969170, 2130970207};
    public static int[] attrs81 = {2130969948, 2130969949};
    public static int[] attrs82 = {2130969100, 2130969105, 2130969106, 2130969108, 2130969407};
    public static int[] attrs83 = {2130968774, 2130970207};
    /**
     * The pair 2130969858, 2130969866 also appears, adjacent and in this order, inside many other
     * arrays: attrs23, attrs30 at positions 37 and 38, and attrs118 at positions 6 and 7. Here it
     * sits at positions 0 and 1, so the array chosen, not the value, fixes where an entry is
     * found.
     */
    public static int[] attrs84 = {2130969858, 2130969866};
    public static int[] attrs85 = {2130970120, 2130970121, 2130970122, 2130970123, 2130970182, 2130970183, 2130970184};
    public static int[] attrs86 = {16843958, 16844159, 2130969499};
    /**
     * Differs from attrs86 only in its first entry. Positions 1 and 2 hold the same two values,
     * 16844159 and 2130969499, in both arrays.
     */
    public static int[] attrs87 = {16842804, 16844159, 2130969499};
    public static int[] attrs88 = {2130968673, 2130968853, 2130969399};
    public static int[] attrs89 = {2130969518, 2130969520, 2130969674, 2130969966, 2130970148};
    public static int[] attrs90 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] attrs91 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968634, 2130968946, 2130969334, 2130969335, 2130969701, 2130969875, 2130970170};
    public static int[] attrs92 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969775, 2130969959};
    public static int[] attrs93 = {2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607};
    public static int[] attrs94 = {2130968637, 2130968640, 2130969113, 2130969647, 2130969649, 2130969731, 2130969781, 2130969782, 2130969783, 2130970193};
    public static int[] attrs95 = {2130969704, 2130969707};
    public static int[] attrs96 = {2130968645, 2130969056, 2130969410, 2130969608, 2130969648, 2130969883};
    public static int[] attrs97 = {2130969076, 2130969411};
    public static int[] attrs98 = {2130970039, 2130970040, 2130970041};
    public static int[] attrs99 = {16843093, 16843097, 16843173, 2130969521, 2130969858};
    public static int[] attrs100 = {2130968615, 2130968673, 2130969136, 2130969365, 2130969366, 2130969371, 2130969372, 2130969376, 2130969377, 2130969378, 2130969390, 2130969391, 2130969392, 2130969393, 2130969404, 2130969588};
    public static int[] attrs101 = {2130969304, 2130969374, 2130969590, 2130969715, 2130969720, 2130969722, 2130969858, 2130969866};
    public static int[] attrs102 = {16842931, 16842964, 16842973, 16843039, 2130968741, 2130969105, 2130969106, 2130969124, 2130969136, 2130969304, 2130969366, 2130969368, 2130969370, 2130969371, 2130969372, 2130969373, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969389, 2130969391, 2130969393, 2130969394, 2130969588, 2130969858, 2130969866, 2130969960, 2130969961, 2130969962, 2130969963, 2130970171};
    public static int[] attrs103 = {2130968850, 2130970037};
    public static int[] attrs104 = {2130968653, 2130969110, 2130969111, 2130969112, 2130969497, 2130969573, 2130969584, 2130969653, 2130969679, 2130969709, 2130969816, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130970173, 2130970174, 2130970175};
    public static int[] attrs105 = {16843126, 16843465, 2130969712};
    public static int[] attrs106 = {2130969944};
    public static int[] attrs107 = {16842972, 16843551, 2130969453, 2130969648, 2130970220};
    /**
     * Its one value, 2130969554, is at position 0 here but at position 1 in attrs34.
     */
    public static int[] attrs108 = {2130969554};
    public static int[] attrs109 = {2130969492, 2130969493, 2130969498, 2130969499, 2130969525, 2130969597, 2130969813, 2130969814, 2130970131, 2130970135, 2130970211};
    public static int[] attrs110 = {2130969714, 2130969721};
    public static int[] attrs111 = {16842948, 16842987, 16842993, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969412, 2130969811, 2130969918, 2130969933};
    public static int[] attrs112 = {2130969358};
    public static int[] attrs113 = {2130968726};
    public static int[] attrs114 = {16842804, 16843087, 16843088, 2130968673, 2130969077, 2130969079, 2130969136, 2130969271, 2130969312, 2130969674, 2130969956, 2130969957, 2130970146};
    public static int[] attrs115 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968638, 2130968639, 2130968655, 2130968663, 2130968673, 2130968855, 2130968936, 2130969078, 2130969281, 2130969304, 2130969312, 2130969336, 2130969409, 2130969784, 2130969785, 2130969836, 2130969837, 2130969838, 2130969964, 2130969975, 2130970206, 2130970221};
    public static int[] attrs116 = {2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980};
    public static int[] attrs117 = {2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130969858, 2130969866, 2130969956, 2130969957};
    /**
     * Agrees with attrs24 at positions 0 to 4 and then diverges: position 5 holds 2130968965 here
     * but 2130968722 in attrs24. With eight entries, it is also far shorter than the twenty-four
     * of attrs24.
     */
    public static int[] attrs118 = {16843039, 16843040, 16843840, 2130968673, 2130968721, 2130968965, 2130969858, 2130969866};
    public static int[] attrs119 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969302, 2130969303, 2130969402, 2130969403, 2130969599, 2130970117, 2130970118, 2130970119, 2130970124, 2130970125, 2130970126, 2130970130, 2130970131, 2130970132, 2130970133, 2130970134, 2130970139, 2130970140, 2130970141, 2130970178, 2130970179, 2130970180, 2130970185, 2130970186, 2130970187};
    public static int[] attrs120 = {2130969913, 2130969914, 2130969915};
    public static int[] attrs121 = {16843039, 2130968613, 2130968641, 2130968670, 2130968673, 2130968674, 2130969136, 2130969574, 2130969858, 2130969866};
    public static int[] attrs122 = {16842930, 16843126, 16843131, 16843362, 2130969759};
    public static int[] attrs123 = {16842960, 2130968944};
    /**
     * Holds the same six values in the same order as attrs8. Arrays.equals(attrs8, attrs124) is
     * true while attrs8 == attrs124 is false, and sorting or editing one leaves the other as it
     * was.
     */
    public static int[] attrs124 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * One entry, 16843161, which also appears at position 1 of attrs9 and at position 0 of
     * attrs10.
     */
    public static int[] attrs125 = {16843161};
    public static int[] attrs126 = {2130969080};
    public static int[] attrs127 = {16843044, 16843045, 16843074, 2130969885, 2130969926, 2130969982, 2130969983, 2130969987, 2130970127, 2130970128, 2130970129, 2130970177, 2130970189, 2130970190};
    /**
     * Its single value, 2130970207, is also the last entry of attrs83, at position 1, and of
     * attrs80, at position 10.
     */
    public static int[] attrs128 = {2130970207};
    public static int[] attrs129 = {16842754, 16842994, 16843087};
    /**
     * Twenty-seven values. From 2130969990 at position 0 they rise by one through 2130970011 at
     * position 21, so position i holds 2130969990 + i only for i up to 21. Positions 22 to 26 hold
     * 2130970013, 2130970014, 2130970016, 2130970017 and 2130970018.
     */
    public static int[] attrs130 = {2130969990, 2130969991, 2130969992, 2130969993, 2130969994, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000, 2130970001, 2130970002, 2130970003, 2130970004, 2130970005, 2130970006, 2130970007, 2130970008, 2130970009, 2130970010, 2130970011, 2130970013, 2130970014, 2130970016, 2130970017, 2130970018};
    public static int[] attrs131 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969258, 2130969268, 2130970043, 2130970099};
    public static int[] attrs132 = {2130970094};
    public static int[] attrs133 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130969057, 2130969058, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969176, 2130969306, 2130969307, 2130969308, 2130969309, 2130969317, 2130969318, 2130969319, 2130969320, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969743, 2130969744, 2130969745, 2130969772, 2130969773, 2130969774, 2130969858, 2130969866, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969972, 2130969973, 2130969974};
    public static int[] attrs134 = {16842804, 2130969157, 2130969158};
    /**
     * The six consecutive values 2130968947 to 2130968952 appear here at positions 5 to 10 and in
     * attrs1 at positions 3 to 8. The offset of two comes from the extra leading entries in this
     * array, so code reading both must use each array's own positions.
     */
    public static int[] attrs135 = {16842927, 16843072, 2130968765, 2130968863, 2130968864, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130969517, 2130969519, 2130969575, 2130969588, 2130969672, 2130969673, 2130969759, 2130969965, 2130969967, 2130969968, 2130970147, 2130970151, 2130970152, 2130970153, 2130970154, 2130970155, 2130970156, 2130970158, 2130970159};
    public static int[] attrs136 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968673, 2130969881};
    /**
     * Matches attrs62 from 16843552 through 16843840, but because attrs62 starts with 16843551,
     * each of those values sits one position lower here: 16843552 is at 0 here and at 1 in
     * attrs62.
     */
    public static int[] attrs137 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970191};
    public static int[] attrs138 = {16842960, 2130968661, 2130968940, 2130968941, 2130969130, 2130969411, 2130969645, 2130969731, 2130969934, 2130970192, 2130970194};
    public static int[] attrs139 = {2130968944, 2130969800, 2130969801, 2130969802, 2130969803};
    public static int[] attrs140 = {16842752, 16842970, 2130969716, 2130969719, 2130970115};
    public static int[] attrs141 = {16842964, 2130968673, 2130968674};
    /**
     * A single entry, 16842948, which is also the first entry of attrs39, attrs40, attrs42,
     * attrs67 and attrs111 and the second of attrs68. Position 0 here agrees with position 0 of
     * those first five arrays but not with attrs68.
     */
    public static int[] attrs142 = {16842948};
    /**
     * The last array: three ascending entries with valid positions 0 to 2. Its first value,
     * 16842960, also opens attrs9, attrs123 and attrs138, so those four arrays agree at position 0
     * only; their entries at position 1 all differ.
     */
    public static int[] attrs143 = {16842960, 16842994, 16842995};
}
