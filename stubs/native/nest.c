/* Stand-in for the Nest native core libNest (see README): forwards each native to stubs/java/nestcore. */
#include <jni.h>
