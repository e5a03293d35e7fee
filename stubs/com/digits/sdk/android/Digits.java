// Stand-in for the Digits kit (phone sign-in); the stand-in signs no one in.
package com.digits.sdk.android;

import io.fabric.sdk.android.Kit;

public class Digits extends Kit {
}
