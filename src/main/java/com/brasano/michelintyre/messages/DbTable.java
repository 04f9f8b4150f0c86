/*
 * Same-package name for the core DbTable base; it adds no members.
 */
package com.brasano.michelintyre.messages;

public abstract class DbTable extends com.dalnetix.assistance.core.provider.DbTable {}
