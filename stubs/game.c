/* Stand-in for the game's native library (cocos2d-x and Lua, outside this repo): an empty library
   that the build compiles into libgame.so, so that System.loadLibrary("game") succeeds. */
