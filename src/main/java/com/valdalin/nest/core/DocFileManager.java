package com.valdalin.nest.core;

/**
 * Document file manager of the Nest core. JNest only keeps a field of this type.
 */
public class DocFileManager
{
}
