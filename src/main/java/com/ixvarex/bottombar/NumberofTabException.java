/*
 * Declares no constructor, so only the implicit no-argument one exists and instances carry no
 * message.
 */
package com.ixvarex.bottombar;

public class NumberofTabException extends Exception {
}
