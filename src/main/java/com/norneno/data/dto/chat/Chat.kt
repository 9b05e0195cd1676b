/*
 * A Serializable type with no fields or methods.
 */
package com.norneno.data.dto.chat

import java.io.Serializable

class Chat : Serializable
