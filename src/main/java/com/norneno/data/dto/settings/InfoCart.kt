/*
 * A class with no fields or members, so an instance carries no data.
 */
package com.norneno.data.dto.settings

class InfoCart
