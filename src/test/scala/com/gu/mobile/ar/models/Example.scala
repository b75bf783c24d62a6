/*
 * Builds a Fields holding two FormFields, writes it with the binary protocol into an in-memory
 * buffer, then decodes it from that same buffer. It prints the decoded value and whether it equals
 * the original.
 */
package com.gu.mobile.ar.models

import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.TMemoryBuffer

/**
 * Writes a Fields with two FormFields over TBinaryProtocol and reads it back.
 */
object Example {
  def main(args: Array[String]) {
    val fields = Fields(
      callout = "Tell us about your commute",
      formId = 42,
      tagName = "callout/commute",
      description = Some("Share your story"),
      formFields = Seq(FormField("name", "Your name"), FormField("story", "Your story"))
    )
    // The initial size is only a starting capacity; the buffer grows as encode writes.
    val _buff = new TMemoryBuffer(64)
    Fields.encode(fields, new TBinaryProtocol(_buff))
    // Reads from the same buffer, starting where the written bytes begin.
    val readBack = Fields.decode(new TBinaryProtocol(_buff))
    println(readBack)
    println("equals original: " + (readBack == fields))
  }
}
