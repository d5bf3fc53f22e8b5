package app.text;

public class ByteSink
{
	public StringBuffer buffer;

	public ByteSink()
	{
		this.buffer = new StringBuffer();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof String)
		{
			return equalsText((String) other);
		}

		return super.equals(other);
	}

	@Override
	public String toString()
	{
		return getText();
	}

	public int setText(String text)
	{
		String text_ = (String) text;
		if (text == null)
		{
			text_ = "";
		}

		this.buffer.setLength(0);
		this.buffer.append(text_);
		return 0;
	}

	public int setBytes(byte[] payload)
	{
		byte[] payload_ = (byte[]) payload;
		if (payload == null)
		{
			reset();
			return 0;
		}

		String text = bytesToString(payload_, 0, payload_.length);
		setText(text);
		return 0;
	}

	public int appendText(String text)
	{
		String text_ = (String) text;
		if (text == null)
		{
			return 0;
		}

		this.buffer.append(text_);
		return 0;
	}

	public int trim()
	{
		int skip = 0;
		for (;;)
		{
			if (charAtOrZero(skip) == ' ')
			{
				skip++;
				continue;
			}
			break;
		}

		if (skip > length())
		{
			skip = length();
		}

		String trimmed = this.buffer.substring(skip);
		setText(trimmed);
		skip = length();
		for (;;)
		{
			if ((skip > 0) && (charAtOrZero(skip - 1) == ' '))
			{
				skip--;
				continue;
			}
			break;
		}

		return resize(skip);
	}

	public int reset()
	{
		this.buffer.setLength(0);
		return 0;
	}

	public int setPrefixBytes(byte[] bytes, int length)
	{
		byte[] bytes_ = (byte[]) bytes;
		int length_ = (int) length;
		if (bytes == null)
		{
			reset();
			return 0;
		}

		if (length_ < 0)
		{
			return 0;
		}

		String text = bytesToString(bytes_, 0, length_);
		setText(text);
		return 0;
	}

	public int keepFrom(int start)
	{
		int start_ = (int) start;
		String from = this.buffer.substring(start_);
		setText(from);
		return 0;
	}

	public int setPrefix(String text, int length)
	{
		String text_ = (String) text;
		int length_ = (int) length;
		if (text == null)
		{
			text_ = "";
		}

		if (length_ < 0)
		{
			return 0;
		}

		String pre = text_.substring(0, length_);
		setText(pre);
		return 0;
	}

	public static byte[] toBytes(String text)
	{
		String text_ = (String) text;
		byte[] bytes = new byte[text_.length()];
		int i = 0;
		for (;;)
		{
			if (i < text_.length())
			{
				char c = text_.charAt(i);
				bytes[i] = ((byte) (c));
				i++;
				continue;
			}
			break;
		}

		return bytes;
	}

	public int appendPrefix(String text, int length)
	{
		String text_ = (String) text;
		int length_ = (int) length;
		if (length_ <= 0)
		{
			return 0;
		}

		String pre = text_.substring(0, length_);
		this.buffer.append(pre);
		return 0;
	}

	public boolean startsWithText(String prefix)
	{
		String prefix_ = (String) prefix;
		if (prefix == null)
		{
			prefix_ = "";
		}

		return getText().startsWith(prefix_);
	}

	public int appendFormatted(String format, Object... args)
	{
		String format_ = (String) format;
		Object[] args_ = (Object[]) args;
		String formatted = format(format_, args_);
		appendText(formatted);
		return 0;
	}

	public void clear()
	{
		int length = this.buffer.length();
		int i = 0;
		for (;;)
		{
			if (i < length)
			{
				this.buffer.setCharAt(i, '\u0000');
				i++;
				continue;
			}
			break;
		}

		this.buffer.delete(0, length);
	}

	public int appendBytes(byte[] value)
	{
		byte[] value_ = (byte[]) value;
		if (value == null)
		{
			return 0;
		}

		String str = bytesToString(value_, 0, value_.length);
		this.buffer.append(str);
		return 0;
	}

	public boolean matches(String text)
	{
		String text_ = (String) text;
		if (text == null)
		{
			text_ = "";
		}

		byte proceed = 0;
		proceed = ((byte) (((HexUtil.equalsIgnoreCase(getText(), text_)) ? 1 : 0)));
		return proceed != 0;
	}

	public int length()
	{
		return this.buffer.length();
	}

	public int appendChar(char sc)
	{
		char sc_ = (char) sc;
		this.buffer.append(sc_);
		return 0;
	}

	public int indexOf(String str)
	{
		return this.buffer.indexOf(str);
	}

	public boolean equalsBytes(byte[] value)
	{
		byte[] value_ = (byte[]) value;
		byte proceed = 0;
		if ((value == null) && (length() == 0))
		{
			proceed = ((byte) (1));
		}
		else
		{
			proceed = ((byte) (((ByteBuilder.contentEquals(toByteArray(), value_)) ? 1 : 0)));
		}

		return proceed != 0;
	}

	public int setByte(int pos, byte value)
	{
		int pos_ = (int) pos;
		byte value_ = (byte) value;
		if (length() <= pos_)
		{
			resize(pos_ + 1);
		}

		char sc = byteToChar(value_);
		this.buffer.setCharAt(pos_, sc);
		return 0;
	}

	public long toLong()
	{
		String str = getText();
		long signum = 1L;
		int pos = 0;
		long sum = 0L;
		if ((str == null) || (str.length() == 0))
		{
			return sum;
		}

		if ('-' == str.charAt(0))
		{
			signum = -1L;
			pos++;
		}

		int i = pos;
		for (;;)
		{
			byte proceed = 0;
			if (i < str.length())
			{
				char sc = str.charAt(i);
				if ((sc >= '0') && (sc <= '9'))
				{
					proceed = ((byte) (1));
				}
			}

			if (proceed != 0)
			{
				char sc = str.charAt(i);
				sum = (sum * 10L) + (sc - '0');
				i++;
				continue;
			}
			break;
		}

		sum *= signum;
		return sum;
	}

	public int appendBytesPrefix(byte[] bytes, int length)
	{
		byte[] bytes_ = (byte[]) bytes;
		int length_ = (int) length;
		if (length_ <= 0)
		{
			return 0;
		}

		String str = bytesToString(bytes_, 0, length_);
		this.buffer.append(str);
		return 0;
	}

	public int toInt()
	{
		String str = getText();
		int signum = 1;
		int pos = 0;
		int sum = 0;
		if ((str == null) || (str.length() == 0))
		{
			return sum;
		}

		char sc = str.charAt(0);
		if ('-' == sc)
		{
			signum = -1;
			pos++;
		}

		int i = pos;
		for (;;)
		{
			byte proceed = 0;
			if (i < str.length())
			{
				sc = str.charAt(i);
				if ((sc >= '0') && (sc <= '9'))
				{
					proceed = ((byte) (1));
				}
			}

			if (proceed != 0)
			{
				sc = str.charAt(i);
				sum = (sum * 10) + (sc - '0');
				i++;
				continue;
			}
			break;
		}

		sum *= signum;
		return sum;
	}

	public boolean equalsText(String text)
	{
		String text_ = (String) text;
		if (text == null)
		{
			text_ = "";
		}

		byte proceed = 0;
		proceed = ((byte) (((getText().equals(text_)) ? 1 : 0)));
		return proceed != 0;
	}

	public int appendInt(int value)
	{
		int value_ = (int) value;
		this.buffer.append("" + value_);
		return 0;
	}

	public boolean equalsBytesPrefix(byte[] bytes, int length)
	{
		byte[] bytes_ = (byte[]) bytes;
		int length_ = (int) length;
		byte proceed = 0;
		if ((bytes == null) && (length() == 0))
		{
			proceed = ((byte) (1));
		}
		else
		{
			if ((length() != length_) || (bytes_.length < length_))
			{
				return false;
			}

			proceed = ((byte) (((ByteBuilder.contentEquals(toByteArray(), HexUtil
					.subArray(bytes_, 0, length_))) ? 1 : 0)));
		}

		return proceed != 0;
	}

	public int resize(int length)
	{
		int length_ = (int) length;
		if (length() == length_)
		{
			return 0;
		}

		if (length() > length_)
		{
			substring(0, length_);
			return 0;
		}

		for (int i = length(); i < length_; i++)
		{
			appendChar(' ');
		}

		return 0;
	}

	public int appendLong(long value)
	{
		long value_ = (long) value;
		this.buffer.append("" + value_);
		return 0;
	}

	public int appendFormat(String format, Object... args)
	{
		String format_ = (String) format;
		Object[] args_ = (Object[]) args;
		String str = format(format_, args_);
		appendText(str);
		return 0;
	}

	public int appendRepeated(int repeat, char sc)
	{
		int repeat_ = (int) repeat;
		char sc_ = (char) sc;
		int i = repeat_;
		for (;;)
		{
			if (i > 0)
			{
				this.buffer.append(sc_);
				i--;
				continue;
			}
			break;
		}

		return 0;
	}

	public byte[] toByteArray()
	{
		return toBytes(getText());
	}

	public int appendByte(byte value)
	{
		byte value_ = (byte) value;
		char sc = byteToChar(value_);
		this.buffer.append(sc);
		return 0;
	}

	/**
	 * Receives one int per call.
	 */
	public void accept(int value)
	{
		appendByte((byte) value);
	}

	public char charAtOrZero(int pos)
	{
		int pos_ = (int) pos;
		if (pos_ >= length())
		{
			return '\u0000';
		}

		return getText().charAt(pos_);
	}

	public int substring(int start, int end)
	{
		int start_ = (int) start;
		int end_ = (int) end;
		String str = this.buffer.substring(start_, end_);
		setText(str);
		return 0;
	}

	public int indexOfChar(char sc)
	{
		return this.buffer.indexOf("" + sc);
	}

	/**
	 * Appends a hex dump of the data, 16 bytes per line: offset, hex bytes
	 * and the printable characters (others shown as '.').
	 */
	public int hexDump(byte[] data)
	{
		byte[] data_ = (byte[]) data;
		if (data == null)
		{
			return 0;
		}

		int len = data_.length;
		if (data_.length == 0)
		{
			return 0;
		}

		byte[] hex = new byte[]
		{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};
		byte[] format = HexUtil.getBytesUtf8(IntFormatter2
				.formatTriple(0, 67, 104));
		byte[] buffer = HexUtil.subArray(format, 0, format.length);
		int offset = 0;
		int limit = ((len + 16 - 1) / 16) * 16;
		for (;;)
		{
			if (offset < limit)
			{
				for (int i = 0; i < 16; i++)
				{
					if (offset < len)
					{
						byte char_ = data_[offset];
						int pos = i * 3;
						int pos2 = i + 51;
						buffer[pos] = hex[(char_ & 255) >> 4];
						buffer[pos + 1] = hex[char_ & 15];
						if ((char_ < 32) || (char_ > 126))
						{
							char_ = 46;
						}

						buffer[pos2] = char_;
					}

					offset++;
				}

				boolean matches = HexUtil.isBlank("");
				if (!matches)
				{
					appendText("");
				}

				byte[] addressBytes = HexUtil
						.longToText(offset - 16, 4, true);
				appendBytes(addressBytes);
				appendText("  ");
				appendText(HexUtil.newStringDefault(buffer));
				if (offset < len)
				{
					appendText("\r\n");
				}

				buffer = HexUtil.subArray(format, 0, format.length);
				continue;
			}
			break;
		}

		return 0;
	}

	public byte[] bytesFrom(int start)
	{
		int start_ = (int) start;
		if ((start_ < 0) || (start_ >= length()))
		{
			return null;
		}

		String text = stringFrom(start_);
		return toBytes(text);
	}

	public int appendBuffer(ByteSink bb)
	{
		ByteSink bb_ = (ByteSink) bb;
		appendPrefix(bb_.getText(), bb_.length());
		return 0;
	}

	public int replace(String pattern, String replacement)
	{
		String pattern_ = (String) pattern;
		String replacement_ = (String) replacement;
		int pos = 0;
		if ((pattern == null) || (pattern.length() == 0))
		{
			return 0;
		}

		if (replacement == null)
		{
			replacement_ = "";
		}

		for (;;)
		{
			if (pos >= 0)
			{
				pos = this.buffer.indexOf(pattern_, pos);
				if (pos >= 0)
				{
					this.buffer.replace(pos, pos + pattern_.length(),
							replacement_);
					pos += replacement_.length();
				}
			}
			else
			{
				break;
			}
		}

		return 0;
	}

	public String stringFrom(int start)
	{
		int start_ = (int) start;
		if ((start_ < 0) || (start_ >= length()))
		{
			return "";
		}

		return this.buffer.substring(start_);
	}

	/**
	 * Minimal printf-style formatter: flags, width, precision and length
	 * modifiers are parsed; d, i, x, X, o, c, s, f and F produce output.
	 */
	public static String format(String format, Object... args)
		throws CodecException
	{
		String format_ = (String) format;
		Object[] args_ = (Object[]) args;
		StringBuilder sb = new StringBuilder();
		long value = 0L;
		String str = "";
		int i = 0;
		int argIndex = 0;
		for (;;)
		{
			if (i < format_.length())
			{
				char sc = format_.charAt(i);
				if (sc == '%')
				{
					if (i == format_.length() - 1)
					{
						sb.append(sc);
					}
					else
					{
						if (format_.charAt(i + 1) == '%')
						{
							sb.append('%');
							i++;
						}
						else
						{
							int flagIndex = i + 1;
							char flag = 0;
							if (format_.charAt(flagIndex) == '-')
							{
								flag = '-';
								flagIndex++;
							}
							else if (format_.charAt(flagIndex) == '+')
							{
								flag = '+';
								flagIndex++;
							}
							else if (format_.charAt(flagIndex) == ' ')
							{
								flag = ' ';
								flagIndex++;
							}
							else if (format_.charAt(flagIndex) == '#')
							{
								flag = '#';
								flagIndex++;
							}
							else if (format_.charAt(flagIndex) == '0')
							{
								flag = '0';
								flagIndex++;
							}

							int minDataWidth = -1;
							if ((format_.charAt(flagIndex) >= '0')
									&& (format_.charAt(flagIndex) <= '9'))
							{
								minDataWidth = format_.charAt(flagIndex) - '0';
								flagIndex++;
								for (;;)
								{
									byte proceed = 0;
									if (flagIndex < format_.length())
									{
										sc = format_.charAt(flagIndex);
										if ((sc >= '0') && (sc <= '9'))
										{
											proceed = ((byte) (1));
										}
									}

									if (proceed != 0)
									{
										sc = format_.charAt(flagIndex);
										minDataWidth = (minDataWidth * 10)
												+ (sc - '0');
										flagIndex++;
										continue;
									}
									break;
								}
							}

							int precision = -1;
							if (format_.charAt(flagIndex) == '.')
							{
								flagIndex++;
								if ((format_.charAt(flagIndex) >= '0')
										&& (format_.charAt(flagIndex) <= '9'))
								{
									precision = format_.charAt(flagIndex)
											- '0';
									for (flagIndex++; (flagIndex < format_
											.length())
											&& (format_
													.charAt(flagIndex) >= '0')
											&& (format_
													.charAt(flagIndex) <= '9'); flagIndex++)
									{
										precision = (precision * 10)
												+ (format_.charAt(flagIndex) - '0');
									}
								}
							}

							boolean supported = false;
							char conversionType = 0;
							conversionType = format_.charAt(flagIndex);
							if (conversionType == 'h')
							{
								if (format_.charAt(flagIndex + 1) == 'h')
								{
									flagIndex++;
								}

								flagIndex++;
								conversionType = format_.charAt(flagIndex);
								if ((conversionType == 'd')
										|| (conversionType == 'i')
										|| (conversionType == 'u')
										|| (conversionType == 'o')
										|| (conversionType == 'x')
										|| (conversionType == 'X')
										|| (conversionType == 'n'))
								{
									supported = true;
								}
								else
								{
									conversionType = 0;
								}
							}
							else if (conversionType == 'l')
							{
								String lengthModifier = "";
								if (format_.charAt(flagIndex + 1) == 'l')
								{
									lengthModifier = "ll";
									flagIndex++;
								}
								else
								{
									lengthModifier = "l";
								}

								flagIndex++;
								conversionType = format_.charAt(flagIndex);
								if ((conversionType == 'd')
										|| (conversionType == 'i')
										|| (conversionType == 'u')
										|| (conversionType == 'o')
										|| (conversionType == 'x')
										|| (conversionType == 'X')
										|| (conversionType == 'n')
										|| ((conversionType == 'c') || (conversionType == 's'))
										&& (lengthModifier.equals("l")))
								{
									supported = true;
								}
								else
								{
									conversionType = 0;
								}
							}
							else if ((conversionType == 'j') || (conversionType == 'z')
									|| (conversionType == 't'))
							{
								flagIndex++;
								conversionType = format_.charAt(flagIndex);
								if ((conversionType == 'd')
										|| (conversionType == 'i')
										|| (conversionType == 'u')
										|| (conversionType == 'o')
										|| (conversionType == 'x')
										|| (conversionType == 'X')
										|| (conversionType == 'n'))
								{
									supported = true;
								}
								else
								{
									conversionType = 0;
								}
							}
							else if (conversionType == 'L')
							{
								flagIndex++;
								conversionType = format_.charAt(flagIndex);
								if ((conversionType == 'f')
										|| (conversionType == 'F')
										|| (conversionType == 'e')
										|| (conversionType == 'E')
										|| (conversionType == 'g')
										|| (conversionType == 'G')
										|| (conversionType == 'a')
										|| (conversionType == 'A'))
								{
									supported = true;
								}
								else
								{
									conversionType = 0;
								}
							}
							else if ((conversionType == 'd') || (conversionType == 'i')
									|| (conversionType == 'u') || (conversionType == 'o')
									|| (conversionType == 'x') || (conversionType == 'X')
									|| (conversionType == 'n') || (conversionType == 'f')
									|| (conversionType == 'F') || (conversionType == 'e')
									|| (conversionType == 'E') || (conversionType == 'g')
									|| (conversionType == 'G') || (conversionType == 'a')
									|| (conversionType == 'A') || (conversionType == 'c')
									|| (conversionType == 's'))
							{
								supported = true;
							}
							else
							{
								conversionType = 0;
							}

							if (supported)
							{
								int index = argIndex;
								argIndex++;
								Object obj = args_[index];
								str = "";
								if (conversionType == 's')
								{
									str = obj + str;
									if (str.length() == 0)
									{
										i = flagIndex + 1;
										continue;
									}
								}
								else if (conversionType == 'c')
								{
									if ((obj instanceof Character))
									{
										str = obj + str;
									}
									else if ((obj instanceof Integer))
									{
										if (((Integer) obj).intValue() >= 0)
										{
											if (((Integer) obj).intValue() <= 65535)
											{
												str = ((char) (((Integer) obj)
														.intValue())) + str;
											}
										}
									}
								}
								else if ((conversionType == 'd') || (conversionType == 'i'))
								{
									value = toUnsignedLong(obj, false);
									str = value + str;
									if (str.length() > 0)
									{
										if ((flag == ' ') || (flag == '+'))
										{
											if (str.charAt(0) != '-')
											{
												str = flag + str;
											}
										}
									}
								}
								else if ((conversionType == 'x') || (conversionType == 'o')
										|| (conversionType == 'X'))
								{
									value = toUnsignedLong(obj, true);
									if (conversionType == 'o')
									{
										str = Long.toOctalString(value);
									}
									else
									{
										str = Long.toHexString(value);
									}

									if (flag == '#')
									{
										String formatData = "";
										formatData = (conversionType == 'o') ? "0" : "0x";
										str = StringBuilders.appendTwo(new StringBuilder(), formatData, str);
									}

									if (conversionType == 'X')
									{
										str = str.toUpperCase();
									}
								}
								else if ((conversionType == 'f') || (conversionType == 'F'))
								{
									double value1 = 0.0D;
									if ((obj instanceof Float))
									{
										value1 = ((Float) obj).doubleValue();
									}
									else if ((obj instanceof Double))
									{
										value1 = ((Double) obj).doubleValue();
									}
									else
									{
										throw new CodecException(0, IntFormatter2
												.formatTriple(67, 27, 107));
									}

									str = value1 + str;
									if (precision > 0)
									{
										int decimalPointPos = str.indexOf(".");
										if (decimalPointPos < 0)
										{
											str = StringBuilders.concatBuilder(str, ".")
													.append(repeat('0', precision)).toString();
										}
										else
										{
											int decimalCount = str.length() - decimalPointPos - 1;
											if (decimalCount < precision)
											{
												str = StringBuilders.newBuilder(str)
														.append(repeat('0', precision - decimalCount)).toString();
											}
											else if (decimalCount > precision)
											{
												int num = decimalPointPos + precision;
												String right = str.substring(num);
												String left = str.substring(0, num);
												if (right.charAt(1) >= '5')
												{
													str = roundUpLast(StringBuilders.newBuilder(left)
															.append(right.charAt(0)).toString());
												}
												else
												{
													str = StringBuilders.newBuilder(left)
															.append(right.charAt(0)).toString();
												}
											}
										}
									}
								}

								if (str.length() > 0)
								{
									if (minDataWidth > str.length())
									{
										if (flag == '-')
										{
											str = StringBuilders.newBuilder(str)
													.append(repeat(' ',
															minDataWidth - str.length())).toString();
										}
										else if (flag == '0')
										{
											str = repeat('0', minDataWidth - str.length()) + str;
										}
										else if (flag == 0)
										{
											str = repeat(' ', minDataWidth - str.length()) + str;
										}
									}

									sb.append(str);
									i = flagIndex + 1;
									continue;
								}
							}
							throw new CodecException(0, ((IntFormatter2
									.formatTriple(94, 25, 0))
									+ format_.substring(i, flagIndex + 1) + (IntFormatter2
										.formatTriple(119, 19, 107))));
						}
					}
				}
				else
				{
					sb.append(sc);
				}

				i++;
				continue;
			}
			break;
		}

		return sb.toString();
	}

	public String getText()
	{
		return this.buffer.toString();
	}

	public int appendRepeatedByte(int repeat, byte value)
	{
		int repeat_ = (int) repeat;
		byte value_ = (byte) value;
		char sc = 0;
		sc = byteToChar(value_);
		int i = repeat_;
		for (;;)
		{
			if (i > 0)
			{
				this.buffer.append(sc);
				i--;
				continue;
			}
			break;
		}

		return 0;
	}

	public int appendHex(byte[] bytes, int start, int length)
	{
		int start_ = (int) start;
		int length_ = (int) length;
		byte[] selected = HexUtil.processRangeFlag(8, bytes, start_, length_,
				true);
		String str = HexUtil.bytesToString(selected);
		appendText(str);
		return 0;
	}

	public static String repeat(char sc, int length)
	{
		int length_ = (int) length;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (;;)
		{
			if (i < length_)
			{
				sb.append(sc);
				i++;
				continue;
			}
			break;
		}

		return sb.toString();
	}

	public static long toUnsignedLong(Object value, boolean unsigned)
	{
		Object value_ = (Object) value;
		boolean unsigned_ = (boolean) unsigned;
		long val = 0L;
		if ((value instanceof Integer))
		{
			val = ((Integer) value_).intValue();
			if (unsigned_)
			{
				val = ((int) (val)) & 4294967295L;
			}
		}
		else if ((value instanceof Short))
		{
			val = ((Short) value_).shortValue();
			if (unsigned_)
			{
				val = ((short) (val)) & 65535;
			}
		}
		else if ((value instanceof Character))
		{
			val = ((Character) value_).charValue();
			if (unsigned_)
			{
				val = ((char) (val)) & 65535;
			}
		}
		else if ((value instanceof Long))
		{
			val = ((Long) value_).longValue();
		}
		else if ((value instanceof Byte))
		{
			val = ((Byte) value_).byteValue() & 255;
		}
		else
		{
			throw new CodecException(0, (IntFormatter2.formatTriple(138, 23, 25)
					+ value_.toString() + "'"));
		}

		return val;
	}

	public static String bytesToString(byte[] data, int offset, int len)
	{
		byte[] data_ = (byte[]) data;
		int offset_ = (int) offset;
		int len_ = (int) len;
		char sc = 0;
		StringBuffer buffer = new StringBuffer();
		int i = offset_;
		for (;;)
		{
			if ((i < offset_ + len_) && (i < data_.length))
			{
				sc = byteToChar(data_[i]);
				buffer.append(sc);
				i++;
				continue;
			}
			break;
		}

		return buffer.toString();
	}

	private static String roundUpLast(String s)
	{
		char[] c = s.toCharArray();
		int k = c.length - 1;
		while (k >= 0)
		{
			if (c[k] == '.')
			{
				k--;
				continue;
			}
			if (c[k] == '9')
			{
				c[k] = '0';
				k--;
				continue;
			}
			if ((c[k] >= '0') && (c[k] < '9'))
			{
				c[k]++;
				return new String(c);
			}
			break;
		}
		return new String(c, 0, k + 1) + "1" + new String(c, k + 1, c.length - k - 1);
	}

	public static char byteToChar(byte value)
	{
		byte value_ = (byte) value;
		int value4 = 0;
		value4 = (value_ & 255);
		return ((char) (value4));
	}
}
