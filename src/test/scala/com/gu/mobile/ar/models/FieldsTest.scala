/*
 * JUnit tests for the Fields codec: round trips on binary, compact and lazy protocols, rejection
 * of missing or mistyped required fields, passthrough of unknown field ids, equality and hashing,
 * validation reports, field blobs, builders and metadata. The companion object supplies helpers
 * that FormFieldTest also uses. bytesOf captures exactly what a writer produced, and in turns
 * bytes back into a readable protocol. struct hand-builds raw struct bytes, so tests can feed
 * inputs that the generated writer would refuse to produce. thrown asserts that a given exception
 * type was raised.
 */
package com.gu.mobile.ar.models

import com.twitter.scrooge.{InvalidFieldsException, TArrayByteTransport, TFieldBlob, TLazyBinaryProtocol}
import com.twitter.scrooge.validation.MissingRequiredField
import org.apache.thrift.protocol._
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport}
import org.junit.Assert._
import org.junit.Test

object FieldsTest {
  /**
   * Sets all six fields in positional order: callout, formId, tagName, description, formFields,
   * formUrl.
   */
  val full = Fields("Your commute", 7, "callout/commute", Some("Tell us"),
    Seq(FormField("name", "Name"), FormField("story", "Story")), Some("https://example.com/form"))

  def bytesOf(write: TProtocol => Unit, factory: TProtocolFactory = new TBinaryProtocol.Factory): Array[Byte] = {
    val _buff = new TMemoryBuffer(64)
    write(factory.getProtocol(_buff))
    // The buffer's backing array can be longer than what was written, so it is trimmed to the
    // written length.
    java.util.Arrays.copyOf(_buff.getArray, _buff.length)
  }

  def in(bytes: Array[Byte], factory: TProtocolFactory = new TBinaryProtocol.Factory): TProtocol =
    factory.getProtocol(new TMemoryInputTransport(bytes))

  /** A struct holding the given fields, each written by its function, then the stop field. */
  def struct(fields: (TField, TProtocol => Unit)*): Array[Byte] = bytesOf { _oprot =>
    _oprot.writeStructBegin(new TStruct("S"))
    for ((field, value) <- fields) {
      _oprot.writeFieldBegin(field)
      value(_oprot)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def string(s: String): TProtocol => Unit = _.writeString(s)

  def thrown[T](body: => Any)(implicit m: Manifest[T]): T =
    // Throwing AssertionError when the body returns normally only works as a failure if T does not
    // match it; thrown[Throwable] would return that AssertionError itself.
    try { body; throw new AssertionError("nothing thrown") }
    catch { case e: Throwable if m.runtimeClass.isInstance(e) => e.asInstanceOf[T] }
}

class FieldsTest {
  import FieldsTest._

  val unknown = new TField("extra", TType.STRING, 9)
  /**
   * Id 9 is outside the ids 1 to 6 that Fields defines. The content is encoded with the compact
   * protocol, matching how the blob is read back below.
   */
  val unknownBlob = TFieldBlob(unknown, bytesOf(_.writeString("kept"), new TCompactProtocol.Factory))

  @Test def writesOnBothProtocolsAndRefusesNullRequiredFields(): Unit = {
    for (factory <- Seq(new TBinaryProtocol.Factory, new TCompactProtocol.Factory))
      assertEquals(full, Fields.decode(in(bytesOf(full.write, factory), factory)))
    // Each value leaves one required field null; encode must throw before writing, which the zero
    // buffer length confirms.
    for (broken <- Seq(full.unsetCallout, full.unsetTagName, full.copy(formFields = null))) {
      val _buff = new TMemoryBuffer(64)
      thrown[TProtocolException](Fields.encode(broken, new TBinaryProtocol(_buff)))
      assertEquals(0, _buff.length)
    }
  }

  @Test def eagerReadRoundTripsAndKeepsUnknownFields(): Unit = {
    val bytes = bytesOf(full.write)
    // Both eager entry points, including eagerDecode over the lazy protocol, must produce the same
    // value as the original.
    assertEquals(full, Fields.Immutable.decode(in(bytes)))
    assertEquals(full, Fields.eagerDecode(new TLazyBinaryProtocol(TArrayByteTransport(bytes))))

    val withUnknown = bytesOf(full.setField(unknownBlob).write)
    val readBack = Fields.decode(in(withUnknown))
    // The unknown field survives decoding as a blob, and writing it out again reproduces the input
    // bytes exactly.
    assertEquals("kept", readBack._passthroughFields(9).read.readString)
    assertArrayEquals(withUnknown, bytesOf(readBack.write))
  }

  @Test def eagerReadRefusesMissingRequiredFieldsAndWrongTypes(): Unit = {
    // Supplies callout, formId and an empty struct list for formFields but no tagName, so the
    // error must name tagName.
    val noTagName = struct(Fields.CalloutField -> string("c"), Fields.FormIdField -> (_.writeI32(1)),
      Fields.FormFieldsField -> { _oprot =>
        _oprot.writeListBegin(new TList(TType.STRUCT, 0)); _oprot.writeListEnd() })
    assertTrue(thrown[TProtocolException](Fields.decode(in(noTagName))).getMessage.contains("tagName"))
    // With formId and tagName both absent, the message names formId.
    val noFormId = struct(Fields.CalloutField -> string("c"))
    assertTrue(thrown[TProtocolException](Fields.decode(in(noFormId))).getMessage.contains("formId"))
    // The id matches callout but the wire type is I32, which decode must refuse.
    val calloutAsI32 = struct(new TField("callout", TType.I32, 1) -> (_.writeI32(1)))
    thrown[TProtocolException](Fields.decode(in(calloutAsI32)))
  }

  @Test def lazyReadEqualsEagerAndWritesBackTheSameBytes(): Unit = {
    // The second value leaves description and formUrl at their defaults, covering the unset
    // optionals.
    for (value <- Seq(full, Fields("c", 1, "t", formFields = Seq(FormField("a", "A"))))) {
      val bytes = bytesOf(value.write)
      val lazily = Fields.decode(new TLazyBinaryProtocol(TArrayByteTransport(bytes)))
      assertEquals(Fields.decode(in(bytes)), lazily)
      assertEquals(value.description, lazily.description)
      // A lazily decoded value must hash like the original, not just compare equal.
      assertEquals(value.hashCode, lazily.hashCode)
      val out = new TArrayByteTransport()
      lazily.write(new TLazyBinaryProtocol(out))
      // Writing a lazily read value back through the lazy protocol must give the very same bytes.
      assertArrayEquals(bytes, out.toByteArray)
    }
  }

  @Test def valuesCompareByAllFieldsAndPassthrough(): Unit = {
    val minimal = Fields("c", 1, "t")
    // Omitted arguments default to None, an empty list and None.
    assertEquals((None, Nil, None), (minimal.description, minimal.formFields, minimal.formUrl))
    assertEquals(full, full.copy())
    assertNotEquals(full, full.copy(formId = 8))
    // Adding a passthrough field alone makes values unequal.
    assertNotEquals(full, full.setField(unknownBlob))
    val Fields(callout, formId, tagName, description, formFields, formUrl) = full
    assertEquals(full.hashCode, Fields(callout, formId, tagName, description, formFields, formUrl).hashCode)
    assertEquals("Fields(c,1,t,None,List(),None)", minimal.toString)
  }

  @Test def validationReportsEachMissingRequiredField(): Unit = {
    // Nulling callout, tagName and formFields yields issues for field infos 0, 2 and 4, in field
    // order; formId is an Int and cannot be missing this way.
    val issues = Fields.validateNewInstance(Fields(null, 1, null, formFields = null))
    assertEquals(Seq(0, 2, 4).map(i => MissingRequiredField(Fields.fieldInfos(i))), issues)
    assertEquals(Nil, Fields.validateNewInstance(full))
    assertEquals(Set.empty, Fields.validateInstanceValue(full))
  }

  @Test def withoutPassthroughFieldsStripsNestedStructs(): Unit = {
    val nested = FormField.decode(in(struct(FormField.IdField -> string("a"), FormField.LabelField -> string("A"),
      unknown -> string("x"))))
    // Stripping reaches into nested FormFields as well as the outer value.
    val stripped = Fields.withoutPassthroughFields(full.copy(formFields = Seq(nested)).setField(unknownBlob))
    assertEquals(full.copy(formFields = Seq(FormField("a", "A"))), stripped)
    assertTrue(stripped.formFields.head._passthroughFields.isEmpty)
  }

  @Test def fieldBlobsSetAndUnsetFields(): Unit = {
    val minimal = Fields("c", 1, "t")
    // An unset optional (id 4) and an undefined id (9) both give no blob. For the minimal value
    // only ids 1, 2, 3 and 5 come back, so the empty formFields list still counts as set.
    assertEquals(None, minimal.getFieldBlob(4))
    assertEquals(None, minimal.getFieldBlob(9))
    assertEquals(Set[Short](1, 2, 3, 5), minimal.getFieldBlobs((1 to 9).map(_.toShort)).keySet)
    for (id <- 1 to 6) {
      val blob = full.getFieldBlob(id.toShort).get
      // Unsetting any one field and then restoring its blob must give back an equal value.
      assertEquals(full, full.unsetField(id.toShort).setField(blob))
    }
    assertEquals(Some(unknownBlob), full.setField(unknownBlob).getFieldBlob(9))
    assertEquals(Fields(null, 0, null, None, Nil, None),
      full.unsetCallout.unsetFormId.unsetTagName.unsetDescription.unsetFormFields.unsetFormUrl)
    assertEquals(full, full.setField(unknownBlob).unsetField(9))
  }

  @Test def buildersNeedEverySlotOrAnInstance(): Unit = {
    val values = Seq[Any](full.callout, full.formId, full.tagName, full.description, full.formFields, full.formUrl)
    val builder = Fields.newBuilder()
    // Builder slots are zero-based positions in field order, not Thrift field ids.
    for ((value, i) <- values.zipWithIndex) builder.setField(i, value)
    assertEquals(full, builder.build())
    // A builder with only slot 0 filled cannot build and throws.
    thrown[InvalidFieldsException](Fields.newBuilder().setField(0, "c").build())
    // A builder taken from an instance starts from its values, so only the replaced slot changes.
    assertEquals(full.copy(tagName = "other"), full.newBuilder().setField(2, "other").build())
  }

  @Test def metaDataListsFieldsInIdOrder(): Unit = {
    val infos = Fields.metaData.fieldInfos
    assertEquals(1 to 6, infos.map(_.tfield.id.toInt))
    assertEquals(Seq(false, false, false, true, false, true), infos.map(_.isOptional))
    // Each field is exactly one of required or optional, with description and formUrl the optional
    // ones.
    assertEquals(infos.map(!_.isOptional), infos.map(_.isRequired))
    assertEquals(Fields.metaData.fields.map(_.getValue[Any](full)), full.productIterator.toSeq)
    // unsafeEmpty fills required strings with "empty" and formId with 0.
    assertEquals(Fields("empty", 0, "empty"), Fields.unsafeEmpty)
  }
}
