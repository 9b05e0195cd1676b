/*
 * Declares the SocialNetwork type with no fields or methods.
 */
package com.norneno.data.dto.about

class SocialNetwork
