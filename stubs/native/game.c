/* Stand-in for the game engine library libGame (see README). */
#include <jni.h>
