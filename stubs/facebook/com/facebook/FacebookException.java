// Stand-in for the Facebook SDK (sign-in cannot be had here): called members only.
package com.facebook;

public class FacebookException extends RuntimeException {
}
