<b>$shift_description</b><br/>$shift_start - $shift_end ($duration(shift_duration))
