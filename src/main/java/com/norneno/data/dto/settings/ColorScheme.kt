/*
 * An empty class: it has no fields, members or constructor arguments.
 */
package com.norneno.data.dto.settings

class ColorScheme
