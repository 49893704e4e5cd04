/*
 * Base of the SDK's plain data holders.
 */
package com.galvivo.base

open class DataModel
