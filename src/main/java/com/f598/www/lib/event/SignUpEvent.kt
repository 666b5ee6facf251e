package com.f598.www.lib.event

/** Posted on the event bus when the user signs up a video contest from a web page. */
class SignUpEvent {
    var id: String? = null
    var didSignUp: Boolean = false
}
