/*
 * Defines a Thrift record of two required strings, an id and a label, and the Scrooge codec that
 * reads and writes it. Decoding reads fields in whatever order they arrive until the stop marker.
 * Field ids 1 and 2 go into locals, and any other id is kept as a raw passthrough blob. Both
 * required fields are checked only after the whole struct is read. Writing first validates both
 * strings, then emits id, label and the kept blobs, so unknown fields survive a decode-then-write
 * cycle. Equality compares the two strings and the passthrough map.
 */
package com.gu.mobile.ar.models

import com.twitter.scrooge.{TFieldBlob, ThriftStruct, ThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import org.apache.thrift.protocol._
import scala.collection.mutable.Builder

object FormField extends ThriftStructCodec3[FormField] {
  val Struct = new TStruct("FormField")
  /**
   * Field ids 1 and 2 and the STRING type must match the cases in decode; bytes already written
   * with these ids would misread if they changed.
   */
  val IdField = new TField("id", TType.STRING, 1)
  val LabelField = new TField("label", TType.STRING, 2)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: FormField) {
    // Checks run in order, so a value with both fields null reports id.
    if (_item.id == null) throw new TProtocolException("Required field id cannot be null")
    if (_item.label == null) throw new TProtocolException("Required field label cannot be null")
  }

  /**
   * Returns a copy of the specified [[FormField]] with passthrough fields removed.
   */
  def withoutPassthroughFields(original: FormField): FormField =
    // Goes through the two-argument constructor, which supplies an empty passthrough map, so any
    // unknown fields of the original are dropped.
    new Immutable(
      id = original.id,
      label = original.label
    )

  /**
   * Delegates to write, which validates first, so a null field throws before any byte reaches the
   * protocol.
   */
  override def encode(_item: FormField, _oproto: TProtocol) { _item.write(_oproto) }

  override def decode(_iprot: TProtocol): FormField = {
    var id: String = null
    // Presence is tracked by flags rather than by testing the locals for null, so the
    // required-field check depends only on whether the field id arrived.
    var _got_id = false
    var label: String = null
    var _got_label = false
    // Stays null until the first unknown field id arrives, as in Fields.
    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    // A repeated id overwrites the earlier value, so the last occurrence wins.
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // id
            // Rejects a field with the right id but a wire type other than STRING, instead of
            // misreading its bytes.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "id")
            id = _iprot.readString()
            _got_id = true
          }
          case 2 => { // label
            TProtocols.validateFieldType(TType.STRING, _fieldType, "label")
            label = _iprot.readString()
            _got_label = true
          }
          case _ => {
            // Any id other than 1 or 2 is read into a blob keyed by its id; the helper creates the
            // builder on first use, so an input with no unknown fields never allocates one.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // Runs after the whole struct is consumed, which is why fields may arrive in any order. For
    // example, a struct holding only id fails here with an error naming label.
    if (!_got_id) TProtocols.throwMissingRequiredField("FormField", "id")
    if (!_got_label) TProtocols.throwMissingRequiredField("FormField", "label")
    // With no unknown fields, the shared empty passthrough map is used instead of a builder
    // result.
    new Immutable(
      id,
      label,
      if (_passthroughFields == null)
        TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  /**
   * No null check happens here, so FormField("name", null) constructs fine and only fails when
   * written.
   */
  def apply(
    id: String,
    label: String
  ): FormField = new Immutable(
    id,
    label
  )

  /**
   * The default read-only implementation of FormField. Use FormField.apply to construct new
   * instances.
   */
  class Immutable(
    val id: String,
    val label: String,
    override val _passthroughFields: Map[Short, TFieldBlob])
  extends FormField {
    /**
     * Sets an empty passthrough map. Used by apply and withoutPassthroughFields.
     */
    def this(
      id: String,
      label: String
    ) = this(
      id,
      label,
      Map.empty
    )
  }
}

/**
 * Product2 exposes id and label as _1 and _2, which the ScalaRunTime-based hashCode and toString
 * and the element-wise equality rely on.
 */
trait FormField
  extends ThriftStruct
  with Product2[String, String]
  with scala.Serializable
{
  import FormField._

  def id: String
  def label: String

  /**
   * Defaults to empty; Immutable overrides it with whatever decode collected.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty
  def _1 = id
  def _2 = label

  override def write(_oprot: TProtocol) {
    // Validation comes before writeStructBegin, so an invalid value leaves the output untouched.
    FormField.validate(this)
    _oprot.writeStructBegin(Struct)
    _oprot.writeFieldBegin(IdField)
    _oprot.writeString(id)
    _oprot.writeFieldEnd()
    _oprot.writeFieldBegin(LabelField)
    _oprot.writeString(label)
    _oprot.writeFieldEnd()
    // Writes any kept unknown fields after label, then closes the struct.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  override def canEqual(other: Any): Boolean = other.isInstanceOf[FormField]

  private[this] def _equals(other: FormField): Boolean =
    // Two values with the same strings but different passthrough maps are unequal, for example a
    // decoded record that carried an extra field versus one built with apply.
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[FormField])

  /**
   * Hashes only id and label, so values that differ only in passthrough fields are unequal but
   * share a hash.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  /**
   * Renders with the productPrefix below, for example FormField(name,Your name).
   */
  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  override def productPrefix: String = "FormField"
}
