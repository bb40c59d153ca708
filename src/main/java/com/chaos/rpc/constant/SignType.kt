/*
 * Names the two signature kinds, md5 and rsa, as enum constants.
 */
package com.chaos.rpc.constant

enum class SignType{
   md5, rsa
}
