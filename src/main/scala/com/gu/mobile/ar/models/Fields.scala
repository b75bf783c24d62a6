/*
 * Defines the Thrift struct Fields with six wire fields (callout, formId, tagName, description,
 * formFields, formUrl), together with its codec, its read-only implementations and a builder.
 * Decoding reads field headers until STOP and dispatches on the field id. It then checks that
 * every required field was seen and returns either an eager Immutable or a LazyImmutable.
 * LazyImmutable keeps only byte offsets for its strings and decodes each one on first access.
 * Field ids the struct does not know are kept as passthrough blobs and written back after the
 * known fields, so they survive a read-and-write round trip. Writing first validates that the
 * required reference fields are non-null.
 */
package com.gu.mobile.ar.models

import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException, LazyTProtocol, StructBuilder, StructBuilderFactory,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructField, ThriftStructFieldInfo,
  ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}

/**
 * The companion acts as the codec (encode, decode, validation) and as the builder factory for
 * every Fields value.
 */
object Fields extends ValidatingThriftStructCodec3[Fields] with StructBuilderFactory[Fields] {
  val Struct = new TStruct("Fields")
  /**
   * The ids 1 to 6 are the wire ids matched in decodeInternal, getFieldBlob, setField and
   * unsetField; changing one stops already-encoded data from decoding into the same field.
   */
  val CalloutField = new TField("callout", TType.STRING, 1)
  val CalloutFieldManifest = manifest[String]
  val FormIdField = new TField("formId", TType.I32, 2)
  val FormIdFieldManifest = manifest[Int]
  val TagNameField = new TField("tagName", TType.STRING, 3)
  val TagNameFieldManifest = manifest[String]
  val DescriptionField = new TField("description", TType.STRING, 4)
  val DescriptionFieldManifest = manifest[String]
  val FormFieldsField = new TField("formFields", TType.LIST, 5)
  val FormFieldsFieldManifest = manifest[Seq[FormField]]
  val FormUrlField = new TField("formUrl", TType.STRING, 6)
  val FormUrlFieldManifest = manifest[String]

  
  /**
   * Order matters: validateNewInstance and validateInstanceValue index this list by position 0 to
   * 5, so reordering it would attach issues to the wrong field. The two boolean flags of
   * description and formUrl are swapped relative to the other four entries, matching their Option
   * types.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      CalloutField,
      false,
      true,
      CalloutFieldManifest,
      None,
      None,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option("empty")
    ),
    new ThriftStructFieldInfo(
      FormIdField,
      false,
      true,
      FormIdFieldManifest,
      None,
      None,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(0)
    ),
    new ThriftStructFieldInfo(
      TagNameField,
      false,
      true,
      TagNameFieldManifest,
      None,
      None,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option("empty")
    ),
    new ThriftStructFieldInfo(
      DescriptionField,
      true,
      false,
      DescriptionFieldManifest,
      None,
      None,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option("empty")
    ),
    new ThriftStructFieldInfo(
      FormFieldsField,
      false,
      true,
      FormFieldsFieldManifest,
      None,
      Some(manifest[FormField]),
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option(Nil)
    ),
    new ThriftStructFieldInfo(
      FormUrlField,
      true,
      false,
      FormUrlFieldManifest,
      None,
      None,
      Map.empty[String, String],
      Map.empty[String, String],
      None,
      Option("empty")
    )
  )
  
  val structAnnotations: Map[String, String] =
    Map.empty[String, String]
  
  /**
   * Position i here must match slot i of the builder's field array read in
   * FieldsStructBuilder.build. Slots 3 and 5 hold the whole Option, not the bare String.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](
    classTag[String],
    classTag[Int],
    classTag[String],
    classTag[Option[String]],
    classTag[Seq[FormField]],
    classTag[Option[String]]
  )
  
  /**
   * Each getValue casts the field to whatever R the caller asks for, with no check, so a wrong R
   * fails only where the value is used.
   */
  private[this] val structFields: Seq[ThriftStructField[Fields]] = Seq[ThriftStructField[Fields]](
    new ThriftStructField[Fields](CalloutField, Some(CalloutFieldManifest), classOf[Fields]) {
      def getValue[R](struct: Fields): R = struct.callout.asInstanceOf[R]
    },
    new ThriftStructField[Fields](FormIdField, Some(FormIdFieldManifest), classOf[Fields]) {
      def getValue[R](struct: Fields): R = struct.formId.asInstanceOf[R]
    },
    new ThriftStructField[Fields](TagNameField, Some(TagNameFieldManifest), classOf[Fields]) {
      def getValue[R](struct: Fields): R = struct.tagName.asInstanceOf[R]
    },
    new ThriftStructField[Fields](DescriptionField, Some(DescriptionFieldManifest), classOf[Fields]) {
      def getValue[R](struct: Fields): R = struct.description.asInstanceOf[R]
    },
    new ThriftStructField[Fields](FormFieldsField, Some(FormFieldsFieldManifest), classOf[Fields]) {
      def getValue[R](struct: Fields): R = struct.formFields.asInstanceOf[R]
    },
    new ThriftStructField[Fields](FormUrlField, Some(FormUrlFieldManifest), classOf[Fields]) {
      def getValue[R](struct: Fields): R = struct.formUrl.asInstanceOf[R]
    }
  )
  
  /**
   * Lazy because it reads fieldInfos and structFields, which must exist before the metadata is
   * built.
   */
  override lazy val metaData: ThriftStructMetaData[Fields] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)
  
  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: Fields) {
    if (_item.callout == null) throw new TProtocolException("Required field callout cannot be null")
    if (_item.tagName == null) throw new TProtocolException("Required field tagName cannot be null")
    if (_item.formFields == null) throw new TProtocolException("Required field formFields cannot be null")
  }
  
  /**
   * Unlike validate, this collects every problem instead of throwing. Issues come out in field
   * order: a null check for each required field, followed by validateField for that field's value.
   */
  override def validateNewInstance(item: Fields): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    import com.twitter.scrooge.validation.MissingRequiredField
    
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    
    if (item.callout == null) buf += MissingRequiredField(fieldInfos(0))
    buf ++= validateField(item.callout)
    buf ++= validateField(item.formId)
    if (item.tagName == null) buf += MissingRequiredField(fieldInfos(2))
    buf ++= validateField(item.tagName)
    buf ++= validateField(item.description)
    if (item.formFields == null) buf += MissingRequiredField(fieldInfos(4))
    buf ++= validateField(item.formFields)
    buf ++= validateField(item.formUrl)
    buf.toList
  }
  
  /**
   * Validates the constraints in the `@annotations` for each field
   */
  override def validateInstanceValue(item: Fields): Set[com.twitter.scrooge.thrift_validation.ThriftValidationViolation] = {
    import scala.collection.mutable
    
    // A set, so identical violations reported for different fields collapse into one.
    val violations = mutable.Set.empty[com.twitter.scrooge.thrift_validation.ThriftValidationViolation]
    
    violations ++= validateFieldValue("callout", item.callout, fieldInfos(0).fieldAnnotations, None)
    violations ++= validateFieldValue("formId", item.formId, fieldInfos(1).fieldAnnotations, None)
    violations ++= validateFieldValue("tagName", item.tagName, fieldInfos(2).fieldAnnotations, None)
    violations ++= validateFieldValue("description", item.description, fieldInfos(3).fieldAnnotations, None)
    violations ++= validateFieldValue("formFields", item.formFields, fieldInfos(4).fieldAnnotations, None)
    violations ++= validateFieldValue("formUrl", item.formUrl, fieldInfos(5).fieldAnnotations, None)
    violations.toSet
  }
  
  /**
   * Returns a copy of the specified [[Fields]] with passthrough fields removed.
   */
  def withoutPassthroughFields(original: Fields): Fields =
    // Each nested FormField is stripped too. The six-argument constructor supplies Map.empty, so
    // the copy has no passthrough fields of its own.
    new Immutable(
      callout = original.callout,
      formId = original.formId,
      tagName = original.tagName,
      description = original.description,
      formFields = original.formFields.map { field => FormField.withoutPassthroughFields(field) },
      formUrl = original.formUrl
    )
  
  /**
   * Built on first use and then shared. It is filled with placeholder values and has no
   * passthrough fields, and it is not checked by validate.
   */
  lazy val unsafeEmpty: Fields = {
    val callout: String = "empty"
    val formId: Int = 0
    val tagName: String = "empty"
    val description: Option[String] = None
    val formFields: Seq[FormField] = Nil
    val formUrl: Option[String] = None
  
    new Immutable(
      callout,
      formId,
      tagName,
      description,
      formFields,
      formUrl,
      TProtocols.NoPassthroughFields
    )
  }
  
  /**
   * With no base instance, build() demands that all six slots be set; see FieldsStructBuilder.
   */
  def newBuilder(): StructBuilder[Fields] = new FieldsStructBuilder(None, fieldTypes)
  
  override def encode(_item: Fields, _oproto: TProtocol) { _item.write(_oproto) }
  
  /**
   * The runtime type of the protocol decides the mode. Only a LazyTProtocol gets the
   * offset-keeping LazyImmutable; any other protocol gets a fully decoded Immutable.
   */
  override def decode(_iprot: TProtocol): Fields =
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }
  
  /**
   * Forces full decoding of the strings even when the protocol is a LazyTProtocol.
   */
  private[models] def eagerDecode(_iprot: TProtocol): Fields = decodeInternal(_iprot, false)
  
  /**
   * String fields use an offset variable in lazy mode and a value variable in eager mode; -1 and
   * null mean the field was not seen. Required fields also keep a _got flag, so missing ones can
   * be reported after the loop.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): Fields = {
    var calloutOffset: Int = -1
    var callout: String = null
    var _got_callout = false
    var formId: Int = 0
    var _got_formId = false
    var tagNameOffset: Int = -1
    var tagName: String = null
    var _got_tagName = false
    var descriptionOffset: Int = -1
    var description: Option[String] = None
    var formFields: Seq[FormField] = Nil
    var _got_formFields = false
    var formUrlOffset: Int = -1
    var formUrl: Option[String] = None
    // Stays null until the first unknown field, so a struct without one ends up with the shared
    // NoPassthroughFields instead of a new map.
    var _passthroughFields: Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false
    // Taken before readStructBegin, so the raw span that LazyImmutable.write copies covers the
    // whole struct.
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1
  
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      // A STOP header has no id or payload and ends the struct; every other header is followed by
      // a value that must be consumed.
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // callout
            // A field whose wire type differs from the declared one is rejected here, before its
            // payload is read.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "callout")
            if (lazily)
              // Lazy mode records where the string starts and skips past it, so no String is
              // allocated during decoding.
              calloutOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            else
              callout = _iprot.readString()
            _got_callout = true
          }
          case 2 => { // formId
            TProtocols.validateFieldType(TType.I32, _fieldType, "formId")
            // An I32 is read directly in both modes; there is no offset variable for formId.
            formId = _iprot.readI32()
            _got_formId = true
          }
          case 3 => { // tagName
            TProtocols.validateFieldType(TType.STRING, _fieldType, "tagName")
            if (lazily)
              tagNameOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            else
              tagName = _iprot.readString()
            _got_tagName = true
          }
          case 4 => { // description
            TProtocols.validateFieldType(TType.STRING, _fieldType, "description")
            if (lazily)
              descriptionOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            else
              // Optional fields have no _got flag: an absent description stays None, and a
              // repeated one keeps the last value read.
              description = Some(_iprot.readString())
          }
          case 5 => { // formFields
            TProtocols.validateFieldType(TType.LIST, _fieldType, "formFields")
            // The list is decoded fully in both modes, because LazyImmutable has no offset for it.
            formFields = readFormFieldsValue(_iprot)
            _got_formFields = true
          }
          case 6 => { // formUrl
            TProtocols.validateFieldType(TType.STRING, _fieldType, "formUrl")
            if (lazily)
              formUrlOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            else
              formUrl = Some(_iprot.readString())
          }
          case _ => {
            // Any id outside 1 to 6 is kept whole as a blob so that write can emit it again.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
  
    // These checks run only after the whole struct is consumed. Example: a struct carrying ids 1,
    // 2 and 3 but no id 5 throws here for formFields, even though apply would default that field
    // to Nil.
    if (!_got_callout) TProtocols.throwMissingRequiredField("Fields", "callout")
    if (!_got_formId) TProtocols.throwMissingRequiredField("Fields", "formId")
    if (!_got_tagName) TProtocols.throwMissingRequiredField("Fields", "tagName")
    if (!_got_formFields) TProtocols.throwMissingRequiredField("Fields", "formFields")
    val _passthroughFieldsResult =
      if (_passthroughFields == null)
        TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()
    // The current offset after readStructEnd becomes the end of the raw span that LazyImmutable
    // reuses when writing.
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        calloutOffset,
        formId,
        tagNameOffset,
        descriptionOffset,
        formFields,
        formUrlOffset,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        callout,
        formId,
        tagName,
        description,
        formFields,
        formUrl,
        _passthroughFieldsResult
      )
    }
  }
  
  /**
   * Performs no validation; a null callout or tagName passes here and fails only when the value is
   * written.
   */
  def apply(
    callout: String,
    formId: Int,
    tagName: String,
    description: Option[String] = None,
    formFields: Seq[FormField] = Nil,
    formUrl: Option[String] = None
  ): Fields = new Immutable(
    callout,
    formId,
    tagName,
    description,
    formFields,
    formUrl
  )
  
  /**
   * Always Some, so a pattern against Fields(...) never fails on the extractor itself.
   */
  def unapply(_item: Fields): Option[scala.Tuple6[String, Int, String, Option[String], Seq[FormField], Option[String]]] = Some(_item.toTuple)
  
  /**
   * Each list element is decoded with FormField.decode on the same protocol.
   */
  private[models] def readFormFieldsValue(_iprot: TProtocol): Seq[FormField] = {
    TProtocols().readList(_iprot, (_iprot: TProtocol) => FormField.decode(_iprot))
  }
  
  /**
   * The element type is declared as STRUCT and each FormField writes itself.
   */
  private def writeFormFieldsValue(_oprot: TProtocol, _value: Seq[FormField]) {
    TProtocols().writeList(_oprot, _value, TType.STRUCT, (proto: TProtocol, elem: FormField) => elem.write(proto))
  }

  /**
   * Lets Immutable be named as a codec; every member delegates to the Fields companion.
   */
  object Immutable extends ThriftStructCodec3[Fields] {
    override def encode(_item: Fields, _oproto: TProtocol) { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): Fields = Fields.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[Fields] = Fields.metaData
  }

  /**
   * The default read-only implementation of Fields.  You typically should not need to
   * directly reference this class; instead, use the Fields.apply method to construct
   * new instances.
   */
  class Immutable(
    val callout: String,
    val formId: Int,
    val tagName: String,
    val description: Option[String],
    val formFields: Seq[FormField],
    val formUrl: Option[String],
    override val _passthroughFields: Map[Short, TFieldBlob])
  extends Fields {
    /**
     * The auxiliary constructor used by apply and copy paths with no passthrough data; it supplies
     * Map.empty.
     */
    def this(
      callout: String,
      formId: Int,
      tagName: String,
      description: Option[String] = None,
      formFields: Seq[FormField] = Nil,
      formUrl: Option[String] = None
    ) = this(
      callout,
      formId,
      tagName,
      description,
      formFields,
      formUrl,
      Map.empty
    )
  }
  
  /**
   * This Immutable variant is used only when lazy decoding was employed in the deserialization
   * process.
   *
   * @param _proto is the protocol delegate that knows how to decode the primitives
   * @param _buf contains the encoded byte array
   * @param _start_offset is the beginning index of the struct in the encoded byte array
   * @param _end_offset is the ending index of the struct in the encoded byte array
   * @param calloutOffset points to the TProtocol encoded representation of callout
   * @param formId is a primitive and is not lazily decoded
   * @param tagNameOffset points to the TProtocol encoded representation of tagName
   * @param descriptionOffset points to the TProtocol encoded representation of description
   * @param formFields is an eagerly decoded field
   * @param formUrlOffset points to the TProtocol encoded representation of formUrl
   */
  private[this] class LazyImmutable(
    _proto: LazyTProtocol,
    _buf: Array[Byte],
    _start_offset: Int,
    _end_offset: Int,
    calloutOffset: Int,
    val formId: Int,
    tagNameOffset: Int,
    descriptionOffset: Int,
    val formFields: Seq[FormField],
    formUrlOffset: Int,
    override val _passthroughFields: Map[Short, TFieldBlob])
  extends Fields {
  
    override def write(_oprot: TProtocol) {
      _oprot match {
        // Only a LazyTProtocol output gets the original bytes back unchanged, copied from
        // _start_offset up to _end_offset. This path skips validate and never decodes the lazy
        // strings. Any other protocol falls back to the field-by-field write in Fields.
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }
  
    /**
     * Decoded from the buffer on first access and then cached by the lazy val; an offset of -1
     * yields null, the same as an unset required field.
     */
    lazy val callout: String =
      if (calloutOffset == -1)
        null
      else {
        _proto.decodeString(_buf, calloutOffset)
      }
  
    lazy val tagName: String =
      if (tagNameOffset == -1)
        null
      else {
        _proto.decodeString(_buf, tagNameOffset)
      }
  
    /**
     * An offset of -1 means the field never appeared on the wire, which maps to None; otherwise
     * the string is decoded once and wrapped.
     */
    lazy val description: Option[String] =
      if (descriptionOffset == -1)
        None
      else
  
      Some({
        _proto.decodeString(_buf, descriptionOffset)
      })
  
    /**
     * Same as description: -1 gives None, any other offset gives the string decoded once.
     */
    lazy val formUrl: Option[String] =
      if (formUrlOffset == -1)
        None
      else
  
      Some({
        _proto.decodeString(_buf, formUrlOffset)
      })
  
    /**
     * The hash code is computed once and cached.
     */
    override lazy val hashCode: Int = super.hashCode
  }
}

/**
 * Product6 exposes the six fields as _1 to _6. Equality, hashCode and toString are all derived
 * from that product.
 */
trait Fields
  extends ThriftStruct
  with Product6[String, Int, String, Option[String], Seq[FormField], Option[String]]
  with ValidatingThriftStruct[Fields]
  with scala.Serializable
{
  import Fields._
  
  def callout: String
  def formId: Int
  def tagName: String
  def description: Option[String]
  def formFields: Seq[FormField]
  def formUrl: Option[String]
  
  /**
   * Empty by default; Immutable and LazyImmutable override it with the map kept from decoding or
   * passed in.
   */
  def _passthroughFields: Map[Short, TFieldBlob] = Map.empty
  def _1 = callout
  def _2 = formId
  def _3 = tagName
  def _4 = description
  def _5 = formFields
  def _6 = formUrl
  def toTuple: scala.Tuple6[String, Int, String, Option[String], Seq[FormField], Option[String]] = {
    (
      callout,
      formId,
      tagName,
      description,
      formFields,
      formUrl
    )
  }
  
  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): Option[TFieldBlob] = {
    // Lazy, so no buffer is allocated for unknown ids or for passthrough hits; only a known, set
    // field causes serialization.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    // The passthrough map is checked first, so a blob stored there under a known id takes
    // precedence over the field value.
    _passthroughFields.get(_fieldId) orElse {
      val _fieldOpt: Option[TField] =
        _fieldId match {
          case 1 => if (callout ne null) {
            _oprot.writeString(callout)
            Some(Fields.CalloutField)
          } else {
            None
          }
          // formId always yields a blob because an Int has no unset state; after unsetFormId it
          // encodes 0.
          case 2 => {
            _oprot.writeI32(formId)
            Some(Fields.FormIdField)
          }
          case 3 => if (tagName ne null) {
            _oprot.writeString(tagName)
            Some(Fields.TagNameField)
          } else {
            None
          }
          case 4 => if (description.isDefined) {
            _oprot.writeString(description.get)
            Some(Fields.DescriptionField)
          } else {
            None
          }
          case 5 => if (formFields ne null) {
            writeFormFieldsValue(_oprot, formFields)
            Some(Fields.FormFieldsField)
          } else {
            None
          }
          case 6 => if (formUrl.isDefined) {
            _oprot.writeString(formUrl.get)
            Some(Fields.FormUrlField)
          } else {
            None
          }
          case _ => None
        }
      // A field id that is unknown, or a field that is unset (null or None), gives None rather
      // than an empty blob.
      if (_fieldOpt.isDefined) {
        Some(TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(_buff.getArray)))
      } else {
        None
      }
    }
  }
  
  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob()` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap
  
  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field
   * is a known field, the blob is decoded and the resulting  field is set.
   * Otherwise, the field is added to the passthrough collection so that it
   * can be returned if this struct is serialized again.
   */
  def setField(_blob: TFieldBlob): Fields = {
    // Starts from the current values, so only the field named by the blob changes in the new
    // instance.
    var callout: String = this.callout
    var formId: Int = this.formId
    var tagName: String = this.tagName
    var description: Option[String] = this.description
    var formFields: Seq[FormField] = this.formFields
    var formUrl: Option[String] = this.formUrl
    var _passthroughFields = this._passthroughFields
    // The blob supplies a protocol positioned at its payload, so the read calls below decode only
    // that field's value.
    val _iprot = _blob.read
    _blob.id match {
      case 1 => {
        callout = _iprot.readString()
      }
      case 2 => {
        formId = _iprot.readI32()
      }
      case 3 => {
        tagName = _iprot.readString()
      }
      case 4 => {
        description = Some(_iprot.readString())
      }
      case 5 => {
        formFields = readFormFieldsValue(_iprot)
      }
      case 6 => {
        formUrl = Some(_iprot.readString())
      }
      // An unknown id is added to the passthrough map, replacing any existing entry under the same
      // id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      callout,
      formId,
      tagName,
      description,
      formFields,
      formUrl,
      _passthroughFields
    )
  }
  
  /**
   * If the specified field is optional, it is set to None.  Otherwise, if the field is
   * known, it is reverted to its default value; if the field is unknown, it is removed
   * from the passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): Fields = {
    // Required string fields are reset to null, so unsetting callout or tagName makes a later
    // write throw in validate.
    var callout: String = this.callout
    var formId: Int = this.formId
    var tagName: String = this.tagName
    var description: Option[String] = this.description
    var formFields: Seq[FormField] = this.formFields
    var formUrl: Option[String] = this.formUrl
  
    _fieldId match {
      case 1 => callout = null
      // An Int cannot be unset, so formId falls back to 0.
      case 2 => formId = 0
      case 3 => tagName = null
      case 4 => description = None
      case 5 => formFields = Nil
      case 6 => formUrl = None
      case _ =>
    }
    // The id is removed from the passthrough map for every id, known or not.
    new Immutable(
      callout,
      formId,
      tagName,
      description,
      formFields,
      formUrl,
      _passthroughFields - _fieldId
    )
  }
  
  /**
   * Each helper passes its field's wire id to unsetField: callout 1, formId 2, tagName 3,
   * description 4, formFields 5, formUrl 6.
   */
  def unsetCallout: Fields = unsetField(1)
  
  def unsetFormId: Fields = unsetField(2)
  
  def unsetTagName: Fields = unsetField(3)
  
  def unsetDescription: Fields = unsetField(4)
  
  def unsetFormFields: Fields = unsetField(5)
  
  def unsetFormUrl: Fields = unsetField(6)
  
  
  /**
   * Fields are written in ascending id order; None and null fields are left out entirely, while
   * formId is always written.
   */
  override def write(_oprot: TProtocol) {
    // Runs before writeStructBegin, so a failing check leaves nothing half-written on the
    // protocol.
    Fields.validate(this)
    _oprot.writeStructBegin(Struct)
    if (callout ne null) {
      _oprot.writeFieldBegin(CalloutField)
      _oprot.writeString(callout)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldBegin(FormIdField)
    _oprot.writeI32(formId)
    _oprot.writeFieldEnd()
    if (tagName ne null) {
      _oprot.writeFieldBegin(TagNameField)
      _oprot.writeString(tagName)
      _oprot.writeFieldEnd()
    }
    if (description.isDefined) {
      _oprot.writeFieldBegin(DescriptionField)
      _oprot.writeString(description.get)
      _oprot.writeFieldEnd()
    }
    if (formFields ne null) {
      _oprot.writeFieldBegin(FormFieldsField)
      writeFormFieldsValue(_oprot, formFields)
      _oprot.writeFieldEnd()
    }
    if (formUrl.isDefined) {
      _oprot.writeFieldBegin(FormUrlField)
      _oprot.writeString(formUrl.get)
      _oprot.writeFieldEnd()
    }
    // Emits the passthrough blobs after the known fields and closes the struct, so unknown ids
    // round-trip.
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }
  
  /**
   * Always returns an eager Immutable. Copying a LazyImmutable therefore decodes each lazy string
   * it reads, and keeps the passthrough map unless one is given.
   */
  def copy(
    callout: String = this.callout,
    formId: Int = this.formId,
    tagName: String = this.tagName,
    description: Option[String] = this.description,
    formFields: Seq[FormField] = this.formFields,
    formUrl: Option[String] = this.formUrl,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): Fields =
    new Immutable(
      callout,
      formId,
      tagName,
      description,
      formFields,
      formUrl,
      _passthroughFields
    )
  
  override def canEqual(other: Any): Boolean = other.isInstanceOf[Fields]
  
  /**
   * Compares the six fields in order plus the passthrough maps, so a LazyImmutable and an
   * Immutable holding the same values are equal.
   */
  private[this] def _equals(other: Fields): Boolean =
    productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      _passthroughFields == other._passthroughFields
  
  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[Fields])
  
  /**
   * Passthrough fields are not hashed. Equal values still hash alike, because equality also
   * requires the six fields to match.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)
  
  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)
  
  
  override def productPrefix: String = "Fields"
  
  def _codec: ValidatingThriftStructCodec3[Fields] = Fields
  
  /**
   * The builder starts from this instance, so any slot left unset keeps this value.
   */
  def newBuilder(): StructBuilder[Fields] = new FieldsStructBuilder(Some(this), fieldTypes)
}

/**
 * Turns the builder's untyped field array into a Fields, using the slot order of the companion's
 * fieldTypes.
 */
private[models] class FieldsStructBuilder(instance: Option[Fields], fieldTypes: IndexedSeq[ClassTag[_]])
    extends StructBuilder[Fields](fieldTypes) {

  /**
   * A null slot means that slot was never set. Example: a builder made from an instance with only
   * slot 1 set to 7 returns a copy whose formId is 7 and whose other five fields come from the
   * instance.
   */
  def build(): Fields = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      Fields(
        if (_fieldArray(0) == null) instanceValue.callout else _fieldArray(0).asInstanceOf[String],
        if (_fieldArray(1) == null) instanceValue.formId else _fieldArray(1).asInstanceOf[Int],
        if (_fieldArray(2) == null) instanceValue.tagName else _fieldArray(2).asInstanceOf[String],
        if (_fieldArray(3) == null) instanceValue.description else _fieldArray(3).asInstanceOf[Option[String]],
        if (_fieldArray(4) == null) instanceValue.formFields else _fieldArray(4).asInstanceOf[Seq[FormField]],
        if (_fieldArray(5) == null) instanceValue.formUrl else _fieldArray(5).asInstanceOf[Option[String]]
      )
    } else {
      // With no base instance, every slot must be set: Option slots need Some or None, and an
      // unset slot throws InvalidFieldsException.
      if (_fieldArray.contains(null)) throw new InvalidFieldsException(structBuildError("Fields"))
      Fields(
        _fieldArray(0).asInstanceOf[String],
        _fieldArray(1).asInstanceOf[Int],
        _fieldArray(2).asInstanceOf[String],
        _fieldArray(3).asInstanceOf[Option[String]],
        _fieldArray(4).asInstanceOf[Seq[FormField]],
        _fieldArray(5).asInstanceOf[Option[String]]
      )
    }
  }
}
