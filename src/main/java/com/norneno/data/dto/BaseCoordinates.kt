package com.norneno.data.dto

import java.io.Serializable

class BaseCoordinates : Serializable
