<b>$break_description</b><br/>$break_start - $break_end ($duration(break_duration))
