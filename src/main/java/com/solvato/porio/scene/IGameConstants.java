/*
 * Shared values that any class implementing this interface reads by bare name. They cover
 * animation frame timings, life, score, coin and time limits, gravity, and TMX map and asset file
 * names. They also cover sprite and object-group names, scene and state codes, and collision bit
 * values. Every field is implicitly static as well as public and final. Many strings double as
 * lookup keys: PorioFont and PorioMusic store each asset under its own file name, and Loading uses
 * a TMX file name to fetch a map from the activity.
 */
package com.solvato.porio.scene;

public interface IGameConstants {
	
	// game mode
	public final int MAXLEVEL = 2;
	/**
	 * Frame timings in milliseconds, one entry per animation frame, so an animate call using an
	 * array must cover as many frames as the array has entries; the fast run steps each frame in
	 * 60 ms against 140 ms for the normal run.
	 */
	public final long[] MAINCHARACTERFASTRUNDURATION = { 60, 60, 60, 60 };
	/**
	 * Loading animates frames 3 through 6 with this array: four frames for four 140 ms entries,
	 * one loop every 560 ms.
	 */
	public final long[] MAINCHARACTERRUNDURATION = { 140, 140, 140, 140 };
	public final long[] BONGGONRUNDURATION = { 100, 100, 100, 100 };
	public final long[] HUMBERGERRUNDURATION = { 100, 100, 100, 100 };
	/**
	 * Six entries here and two in UNKNOWNBOXDURATION, so animations using them must span six and
	 * two frames.
	 */
	public final long[] KEMDURATION = { 200, 200, 200, 200, 200, 200 };
	public final long[] COINDURATION = { 100, 100, 100, 100 };
	public final long[] UNKNOWNBOXDURATION = { 250, 250 };
	
	public final int DEFAULTLIFE = 22;
	/**
	 * MAXSCORE 999999 is the largest six-digit number, and MAXTOTALLIFE and MAXCOIN are the
	 * largest two-digit ones.
	 */
	public final int MAXTOTALLIFE = 99;
	public final int MAXSCORE = 999999;
	public final int MAXCOIN = 99;
	public final int UPLIFESCORE = 10000;
	public final int MAXTIME = 300;
	public final int LIFESMS = 10;
	public final float GRAVITYX = 0;
	/**
	 * X gravity is zero, and the water Y value of 3 is far smaller than the land Y value of 70.
	 */
	public final float GRAVITYY = 70;
	public final float WATERGRAVITYY = 3;
		
	public final String HASKILLEDPREVIOUSID = "haskilledpreviousid";
	public final String STAGEARGUMENT = "stage";
	public final String CURRENTSCOREARGUMENT = "currentscore";
	public final String PIRIOHEALTHARGUMENT = "piriohealth";
	public final String STARTGAMEARGUMENT = "startgame";
	public final String CONTINUEGAMEARGUMENT = "continuegame";
	
	/**
	 * Stage files listed world by world, seven worlds of four then end.tmx, 29 entries; stage w-s
	 * sits at index (w-1)*4 + (s-1), so stage2-3.tmx is index 6 and end.tmx is index 28.
	 */
	public final String[] stages = {	"stage1-1.tmx",	"stage1-2.tmx",	"stage1-3.tmx",	"stage1-4.tmx",
									"stage2-1.tmx",	"stage2-2.tmx",	"stage2-3.tmx",	"stage2-4.tmx",
									"stage3-1.tmx",	"stage3-2.tmx",	"stage3-3.tmx",	"stage3-4.tmx",
									"stage4-1.tmx",	"stage4-2.tmx",	"stage4-3.tmx",	"stage4-4.tmx",
									"stage5-1.tmx",	"stage5-2.tmx",	"stage5-3.tmx",	"stage5-4.tmx",
									"stage6-1.tmx",	"stage6-2.tmx",	"stage6-3.tmx",	"stage6-4.tmx",
									"stage7-1.tmx",	"stage7-2.tmx",	"stage7-3.tmx",	"stage7-4.tmx",
									"end.tmx"
								};
	
	public final String[] waterstages = { "stage2-2.tmx" , "stage7-2.tmx"};
	/**
	 * Both arrays hold names taken from stages; the boss files are the fourth stage of each world,
	 * at indices 3, 7, and so on up to 27 of stages.
	 */
	public final String[] bossstages = { "stage1-4.tmx", "stage2-4.tmx", "stage3-4.tmx", 
										"stage4-4.tmx", "stage5-4.tmx", "stage6-4.tmx", "stage7-4.tmx"};

	// game scene
	public final int SCENEMENU = 0;
	public final int SCENEGAME = 1;
	public final int SCENELOADING = 2;

	// game state
	public final int LAND = 0;
	/**
	 * LAND and WATER form one set of codes, and WIN, LOSE, PLAYING and PAUSING another; WATER and
	 * WIN both equal 1, so a value only means something next to the set it came from.
	 */
	public final int WATER = 1;
	public final int WIN = 1;
	public final int LOSE = 2;
	public final int PAUSING = 4;
	public final int PLAYING = 3;

	// music
	public final int MUSICON = 0;
	/**
	 * PorioMusic.setState pauses all music on MUSICOFF, and its play paths act only while the
	 * state equals MUSICON.
	 */
	public final int MUSICOFF = 1;
	public final int WINANIMATION = 0;
	
	/**
	 * Audio file names under the music/ asset folder. PorioMusic loads THEMEMUSIC, BONNIEMUSIC and
	 * BOSSMUSIC as looping Music and the other audio names here, STAGECLEAR included, as Sound.
	 * The same string is the key passed to turnMusic or turnSound.
	 */
	public final String COINSOUND = "coin.mp3";
	public final String CONTROLTMX = "menu.tmx";
	public final String BOSSSETUPTMX = "bosscharacter.tmx";
	public final String THEMEMUSIC = "theme.ogg";
	public final String BOSSMUSIC = "bossmusic.ogg";
	public final String BONNIEMUSIC = "bonnie.ogg";
	public final String STAGECLEAR = "stage_clear.ogg";
	public final String BOSSFIRESOUND = "bossfire.ogg";
	public final String FIRESOUND = "fire.mp3";
	public final String BREAKSOUND = "break.ogg";
	public final String HAMMERSOUND = "hammer.mp3";
	public final String JUMPSOUND = "jump.ogg";
	public final String KICKSOUND = "kick.wav";
	public final String POWERUPSOUND = "powerup.wav";
	public final String UPSOUND = "up.mp3";
	public final String DIESOUND = "die.ogg";
	public final String MUSHROOMUPSOUND = "smb_1-up.wav";
	public final String TIMEOUTSOUND = "smb_warning.wav";
	public final String POWERUPAPPEARSOUND = "smb_powerup_appears.wav";
	public final String PIPEDOWNSOUND = "smb_pipe.wav";
	public final String FIREWORKSOUND = "firework.ogg";
	public final String BUBBLESOUND = "bubble.wav";

	// font
	public final String FONT = "font.ttf";
	/**
	 * PorioFont loads both font files from figures/ and stores each under its file name, the key
	 * getFont expects.
	 */
	public final String ANDROIDFONT = "androidfont.ttf";

	
	// GAME TEXT
	public final int ENGLISH = 1;
	public final int VIETNAMESE = 0;

	/**
	 * Text arrays written with Unicode escapes and read by position: wintexts has two entries and
	 * smsloadingText three.
	 */
	public final String[] wintexts = { "C\u00f4ng ch\u00faa hi\u1ec7n \u0111ang b\u1ecb \ngiam gi\u1eef t\u1ea1i l\u00e2u \u0111\u00e0i kh\u00e1c!",
										"C\u1ea3m \u01a1n Porio!" };
	public final String[] smsloadingText = { "Ch\u1ea1m v\u00e0o b\u00e1nh \u0111\u1ec3 mua 10 m\u1ea1ng (15.000 vnd)",
											"Xin ch\u1edd trong gi\u00e2y l\u00e1t...",
											"Ch\u1ea1m v\u00e0o b\u00e1nh \u0111\u1ec3 k\u00edch ho\u1ea1t (15.000vnd)" };

	// camera
	public final int CAMERAWIDTH = 480;
	public final int CAMERAHEIGHT = 320;

	/**
	 * TMX names act as keys into the activity's collection of loaded maps, as Loading does with
	 * LOADINGTMX; MAPTMX alone carries no .tmx suffix.
	 */
	public final String MAPTMX = "currentmap";
	public final String FIGURESTMX = "figures.tmx";
	public final String SMSLOADINGTMX = "smsloading.tmx";
	public final String LOADINGTMX = "loading.tmx";
	
	// sprites
	public final String STATICOBJECTBUILDGROUP = "staticobject";
	public final String FISHBUILDGROUP = "fish";
	public final String FISHPATHBUILDGROUP = "fishpath";
	public final String KEMBUILDGROUP = "kem";
	public final String KEMLUABUILDGROUP = "kemlua";
	public final String WINPOINTBUILDGROUP = "winpoint";
	public final String HUMBERGERPATHBUILDGROUP = "humbergerpath";
	public final String FLYHUMBERGERPATHBUILDGROUP = "flyhumbergerpath";
	public final String HUMBERGERBUILDGROUP = "humberger";
	public final String HUMBERGERBANRIUBUILDGROUP = "humbergerbanriu";
	public final String FLYHUMBERGERBUILDGROUP = "flyhumberger";
	public final String BONGGONBUILDGROUP = "bonggon";
	public final String BOSSBUILDGROUP = "boss";
	public final String BONGBONGBUILDGROUP = "bongbongnuoc";
	public final String PORIOBUILDGROUP = "porio";
	public final String BATNHAYBUILDGROUP = "batnhay";
	public final String CUCKEMLUABUILDGROUP = "cuckemlua";
	public final String BONGBONGTHOGROUP = "bongbongtho";
	public final String BONGBONGEVILBUILDGROUP = "bongbong";
	public final String OCSENBUILDGROUP = "ocsen";
	public final String JUMPINGFISHBUILDGROUP = "jumpingfish";
	public final String UNKNOWNBOXBUILDGROUP = "unknownbox";
	public final String THANHBUILDGROUP = "thanh";
	public final String THANHSPRITE = "thanh";
	public final String BRICKBUILDGROUP = "brick";
	public final String BOUNDBUILDGROUP = "bound";
	public final String BOUNDENEMYBUILDGROUP = "boundenemy";
	public final String NUOCBUILDGROUP = "nuoc";
	public final String MATNUOCBUILDGROUP = "matnuoc";
	public final String COINBUILDGROUP = "coin";
	public final String GROWINGITEMGROUP = "growingitem";
	public final String DEADBOUNDBUILDGROUP = "dead";
	public final String CUANHABUILDGROUP = "cuanha";
	public final String PHAOHOABUILDGROUP = "phaohoa";
	public final String BARBUILDGROUP = "bar";
	public final String MAYBANDANBUILDGROUP = "maybandan";
	public final String MUCBUILDGROUP = "muc";
	public final String BATSPRITE = "bat";
	public final String RIUBOSSSPRITE = "riuboss";
	public final String CUCKEMLUASPRITE = "cuckemlua";
	public final String BOSSSPRITE = "boss";
	public final String MAYBANDANSPRITE = "maybandan";
	public final String DANMAYBANDANSPRITE = "danmaybandan";
	public final String DANSPRITE = "dan";
	public final String NUMBERSPRITESPRITE = "numbersprite";
	public final String PIPEGATEGROUP = "pipegate";
	public final String PAUSEBUTTONSPRITE = "pausebutton";
	public final String ENGLISHBUTTONSPRITE = "englishbutton";
	public final String VIETBUTTONSPRITE = "vietbutton";
	public final String CASPRITE = "ca";
	public final String COSPRITE = "co";
	public final String NGOISAOSPRITE = "ngoisao";
	public final String NENXANHLASPRITE = "nenxanhla";
	public final String NCSPRITE = "nc";
	public final String RIUSPRITE = "riu";
	public final String KEMSPRITE = "kem";
	public final String SOUNDSPRITE = "sound";
	public final String OC2SPRITE = "oc2";
	public final String DAYLEOSPRITE = "dayleo";
	public final String ANSAOSPRITE = "ansao";
	public final String MOVERIGHTSPRITE = "moveright";
	public final String MOVELEFTSPRITE = "moveleft";
	public final String FIRE2SPRITE = "fire2";
	public final String JUMP2SPRITE = "jump2";
	public final String PORIOSKISSSPRITE = "porioskiss";
	public final String SITDOWN2SPRITE = "sitdown2";
	public final String MATNCSPRITE = "matnc";
	public final String NEWBIGPORIOSPRITE = "newbigPorio";
	public final String NEWFIREPORIOSPRITE = "newfirePorio";
	public final String NEWSMALLPORIOSPRITE = "newsmallPorio";
	public final String HUMBERGERSPRITE = "humberger";
	public final String HUMBERGERBANRIUSPRITE = "humbergerbanriu";
	public final String BONGGONSPRITE = "bonggon";
	public final String HUMBERGERBAYSPRITE = "humbergerbay";
	public final String BONGBONGSPRITE = "bongbong";
	public final String BONGBONG2SPRITE = "bongbong2";
	public final String OCSPRITE = "oc";
	public final String KEOMUTSPRITE = "keomut";
	public final String TIENSPRITE = "tien";
	public final String BACKGROUNDSPRITE = "background";
	public final String KEOQUAYBUILDGROUP = "keoquay";
	public final String TRUNGOCSPRITE = "trungoc";
	public final String BANHMAP1SPRITE = "banhmap1";
	public final String MANHBANHVOSPRITE = "manhbanhvo";
	public final String BANHMAP2SPRITE = "banhmap2";
	public final String MAP1SPRITE = "map1";
	public final String MAP2SPRITE = "map2";
	public final String MAP3SPRITE = "map3";
	public final String MAP4SPRITE = "map4";
	public final String NHASPRITE = "nha";
	public final String BANHMAP3SPRITE = "banhmap3";
	public final String NAMSPRITE = "nam";
	public final String NAMNHOSPRITE = "namnho";
	public final String NAMMANGSPRITE = "nammang";
	public final String HIGHSCOREMENUSPRITE = "highscoremenu";
	public final String HIGHSCOREMENU2SPRITE = "highscoremenu2";
	public final String CUCLUAQUAYBUILDGROUP = "cucluaquay";
	public final String CUCKEOSPRITE = "cuckeo";
	public final String MOREGAMEENSPRITE = "moregameen";
	public final String MOREGAMEVNSPRITE = "moregamevn";
	public final String MUCSPRITE = "muc";
	public final String LUASPRITE = "lua";
	public final String BLACKBARSPRITE = "blackbar";
	public final String CHANHSPRITE = "chanh";
	public final String CHANHBUILDGROUP = "chanh";
	/**
	 * Setup map file names, each ending in character.tmx and kept apart from the sprite and group
	 * strings.
	 */
	public final String BONGGONSETUPTMX = "bonggoncharacter.tmx";
	public final String KEMSETUPTMX = "kemcharacter.tmx";
	public final String HUMBERGERSETUPTMX = "humbergercharacter.tmx";
	public final String HUMBERGERBANRIUSETUPTMX = "humbergerbanriucharacter.tmx";
	public final String FLYHUMBERGERSETUPTMX = "flyhumbergercharacter.tmx";
	public final String FISHSETUPTMX = "fishcharacter.tmx";
	public final String OCSENSETUPTMX = "occharacter.tmx";
	public final String MUCSETUPTMX = "muccharacter.tmx";
	public final String PRINCESSSETUPTMX = "princesscharacter.tmx";
	public final String PORIOSETUPTMX = "poriocharacter.tmx";
	public final String CUANHA2SPRITE = "cuanha2";
	public final String PRINCESSSPRITE = "princess";
	public final String NENVANGSPRITE = "nenvang";
	public final String NENTIMSPRITE = "nentim";
	public final String NENXANHSPRITE = "nenxanh";
	public final String ONGMENUSPRITE = "ongmenu";
	public final String NOTIENSPRITE = "notien";
	public final String GAMEICONSPRITE = "gameicon";

	/**
	 * ~0 stored in a short is -1 with all 16 bits set, so it covers every category bit below.
	 */
	public final short NORMALMASKBIT = ~0;
	public final short NORMALGROUPINDEX = 0;

	/**
	 * Each category is a separate single bit, so any set can be OR-ed into one value without
	 * overlap: PORIO | BRICK gives 2 + 8 = 10.
	 */
	public final short CHARACTERCATEGORYBIT = 1 << 2; // 4
	public final short PORIOCATEGORYBIT = 1 << 1; // 2
	public final short BOUNDENEMYCATEGORYBIT = 1 << 5; // 32
	public final short DEADBOUNDCATEGORYBIT = 1 << 6; //64

	public final short CHARACTERGROUPINDEX = -1;

	public final short BRICKCATEGORYBIT = 1 << 3; // 8
	public final short BOUNDCATEGORYBIT = 1 << 4; // 16

	/**
	 * With 32-pixel cells, the 480 by 320 camera spans 15 by 10 cells.
	 */
	public final int CELLWIDTH = 32;
	public final int CELLHEIGHT = 32;

}
