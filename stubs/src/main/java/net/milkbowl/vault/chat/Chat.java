// Stand-in for the Vault API, which no registry here serves: only the members that the plug-in calls.
package net.milkbowl.vault.chat;

/**
 * Nothing of it is called.
 */
public abstract class Chat {
}
