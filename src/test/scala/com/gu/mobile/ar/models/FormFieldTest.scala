/*
 * JUnit tests for the FormField codec, reusing the byte and struct helpers from FieldsTest. They
 * check a round trip, rejection of a missing label on decode and a null label on write, and that
 * an unknown field is kept through decode and re-encode but affects equality until
 * withoutPassthroughFields removes it.
 */
package com.gu.mobile.ar.models

import com.twitter.scrooge.TFieldBlob
import org.apache.thrift.protocol._
import org.junit.Assert._
import org.junit.Test

class FormFieldTest {
  import FieldsTest._

  @Test def roundTripsAndRefusesMissingOrNullFields(): Unit = {
    val field = FormField("name", "Your name")
    assertEquals(field, FormField.decode(in(bytesOf(field.write))))
    val noLabel = struct(FormField.IdField -> string("name"))
    assertTrue(thrown[TProtocolException](FormField.decode(in(noLabel))).getMessage.contains("label"))
    // apply accepts the null label; only write rejects it.
    thrown[TProtocolException](FormField("name", null).write(new TBinaryProtocol(new org.apache.thrift.transport.TMemoryBuffer(8))))
  }

  @Test def unknownFieldsPassThroughUntilStripped(): Unit = {
    // Id 3 is unknown to FormField, so decode keeps it as a passthrough blob.
    val extra = new TField("extra", TType.I32, 3)
    val bytes = struct(FormField.IdField -> string("name"), FormField.LabelField -> string("Your name"),
      extra -> (_.writeI32(5)))
    val read = FormField.decode(in(bytes))
    assertEquals(Set[Short](3), read._passthroughFields.keySet)
    // Re-encoding includes the kept field, so a second decode is equal to the first.
    assertEquals(read, FormField.decode(in(bytesOf(read.write))))
    assertNotEquals(FormField("name", "Your name"), read)
    assertEquals(FormField("name", "Your name"), FormField.withoutPassthroughFields(read))
  }
}
