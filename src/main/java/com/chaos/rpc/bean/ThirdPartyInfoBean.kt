package com.chaos.rpc.bean

import java.io.Serializable

/** The app reads no member of this answer. */
class ThirdPartyInfoBean : Serializable
